package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrivia.cctool.app.App;

/**
 * Stand-in for the analytics service: takes the events it is given and keeps nothing.
 * It also shows the app's short toasts.
 */
public class EventTracker {

    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Shows a short toast through the app context, from any thread.
     */
    public void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getAppInstance(), text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public void onEvent(String eventId) {
    }

    public void track(String name) {
    }
}
