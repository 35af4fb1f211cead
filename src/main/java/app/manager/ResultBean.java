package app.manager;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Shows one dialog at a time for an activity that is still alive; a new one replaces the
 * activity's dialog still showing
 */
public class ResultBean {

    private static final ResultBean instance = new ResultBean();
    private WeakReference<Dialog> current = new WeakReference<>(null);

    public static ResultBean getInstance() {
        return instance;
    }

    public void show(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog previous = current.get();
        if (previous != null && previous.getOwnerActivity() == activity && previous.isShowing()) {
            previous.dismiss();
        }
        dialog.setOwnerActivity(activity);
        current = new WeakReference<>(dialog);
        dialog.show();
    }
}
