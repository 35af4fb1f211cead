package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Null-safe calls on a Handler that may not be set yet or may be gone.
 */
public class HandlerUtils {

    public static void post(Handler handler, Runnable runnable) {
        if (handler == null || runnable == null) {
            return;
        }
        handler.post(runnable);
    }

    public static void postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler == null || runnable == null) {
            return;
        }
        handler.postDelayed(runnable, delayMillis);
    }

    /** Drops every pending callback and message of the handler. */
    public static void removeAll(Handler handler) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Drops everything pending and, when the handler runs on a background looper,
     * quits that looper too (the main looper is never quit).
     */
    public static void release(Handler handler) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Looper looper = handler.getLooper();
        if (looper != Looper.getMainLooper()) {
            looper.quitSafely();
        }
    }
}
