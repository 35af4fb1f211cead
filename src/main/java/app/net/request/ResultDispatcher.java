package app.net.request;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.lib.core.http.response.bean.ResultBean;
import app.lib.core.StringDecoder;

public class ResultDispatcher<T> implements ResultListener<T> {

    public long startTime;

    public static <T> void notifyResultOnMain(final ResultListener<T> listener, final ResultBean<T> result) {
        notifyResult(listener, result, true);
    }

    public static <T> void notifyResult(final ResultListener<T> listener, final ResultBean<T> result, boolean looper) {
        if (!looper) {
            if (listener != null) {
                listener.onSuccess(result);
                listener.onFinish(result);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(result);
                listener.onFinish(result);
            }
        } else {
            App.getAppInstance().runOnMainThread(() -> {
                if (listener != null) {
                    try {
                        listener.onSuccess(result);
                        listener.onFinish(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultBean<T> r = new ResultBean<T>();
                        r.code = -2;
                        r.msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                        notifyFailure(listener, r);
                    }

                }
            });
        }
    }

    public static <T> void notifyComplete(final ResultListener<T> listener, final ResultBean<T> result, boolean looper) {
        if (!looper) {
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

    public static <T> void notifyFailure(final ResultListener<T> listener, final ResultBean<T> result) {
        notifyComplete(listener, result, true);
    }

    public static <T> void notifyStart(final ResultListener<T> listener) {
        notifyStartOrMain(listener, true);
    }

    public static <T> void notifyStartOrMain(final ResultListener<T> listener, boolean looper) {
        if (!looper) {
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
    public void onSuccess(ResultBean<T> result) {

    }

    @Override
    public void onFailure(ResultBean<T> result) {

    }

    @Override
    public void onFinish(ResultBean<T> result) {

    }

}
