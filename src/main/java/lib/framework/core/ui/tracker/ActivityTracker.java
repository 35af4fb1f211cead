/*
 * Holds the last resumed activity weakly, so a finished activity can still be garbage collected.
 */
package lib.framework.core.ui.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front
 */
public class ActivityTracker {

    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    public static void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    public static void onActivityPaused(Activity activity) {
        // Only a pause of the held activity clears it; an older activity that pauses late leaves
        // the newer resumed one in place.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }
}
