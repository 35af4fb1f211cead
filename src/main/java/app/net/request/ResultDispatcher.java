/*
 * Static helpers deliver start, success and failure to a ResultListener. With onMainThread false
 * they call it on the current thread. Otherwise they call it directly when already on the main
 * looper, or post to the main thread through App.runOnMainThread. A null listener is ignored.
 * Success and failure are each followed by onFinish with the same result. Used as a listener
 * itself, the class only records startTime.
 */
package app.net.request;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.bean.net.base.ResponseBean;
import app.StringDecoder;

public class ResultDispatcher<T> implements ResultListener<T> {

    /**
     * Set by onStart to the wall-clock time in milliseconds; nothing in this class reads it.
     */
    public long startTime;

    public static <T> void notifyResultOnMain(final ResultListener<T> listener, final ResponseBean<T> result) {
        notifyResult(listener, result, true);
    }

    public static <T> void notifyResult(final ResultListener<T> listener, final ResponseBean<T> result, boolean onMainThread) {
        if (!onMainThread) {
            if (listener != null) {
                listener.onSuccess(result);
                listener.onFinish(result);
            }
            return;
        }
        // When the caller is already on the main looper, the listener runs synchronously instead
        // of being posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(result);
                listener.onFinish(result);
            }
        } else {
            App.getAppInstance().runOnMainThread(() -> {
                if (listener != null) {
                    // Only the posted success path catches listener exceptions. If onSuccess or
                    // onFinish throws, the listener then gets onFailure with CODE_ERROR and
                    // onFinish again, so onFinish can run twice.
                    try {
                        listener.onSuccess(result);
                        listener.onFinish(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResponseBean<T> r = new ResponseBean<T>();
                        r.code = HttpConstants.IntCodes.CODE_ERROR;
                        r.message = StringDecoder.decode(new byte[]{}, new byte[]{});
                        // This runs inside the posted task on the main looper, so notifyFailure
                        // calls the listener directly.
                        notifyFailure(listener, r);
                    }

                }
            });
        }
    }

    public static <T> void notifyFailure(final ResultListener<T> listener, final ResponseBean<T> result, boolean onMainThread) {
        if (!onMainThread) {
            if (listener != null) {
                listener.onFailure(result);
                listener.onFinish(result);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onFailure(result);
                listener.onFinish(result);
            }
        } else {
            App.getAppInstance().runOnMainThread(() -> {
                if (listener != null) {
                    listener.onFailure(result);
                    listener.onFinish(result);
                }
            });
        }
    }

    public static <T> void notifyFailure(final ResultListener<T> listener, final ResponseBean<T> result) {
        notifyFailure(listener, result, true);
    }

    public static <T> void notifyStart(final ResultListener<T> listener) {
        notifyStart(listener, true);
    }

    public static <T> void notifyStart(final ResultListener<T> listener, boolean onMainThread) {
        if (!onMainThread) {
            if (listener != null) {
                listener.onStart();
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onStart();
            }
        } else {
            App.getAppInstance().runOnMainThread(() -> {
                if (listener != null) {
                    listener.onStart();
                }
            });
        }
    }

    @Override
    public void onStart() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ResponseBean<T> result) {

    }

    @Override
    public void onFailure(ResponseBean<T> result) {

    }

    @Override
    public void onFinish(ResponseBean<T> result) {

    }

}
