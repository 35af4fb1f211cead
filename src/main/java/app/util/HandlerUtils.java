package app.util;

import android.os.Handler;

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

    /** Drops everything pending, as {@link #removeAll(Handler)} does. */
    public static void release(Handler handler) {
        removeAll(handler);
    }
}
