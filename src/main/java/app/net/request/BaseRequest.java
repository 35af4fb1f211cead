/*
 * Runs a request off the calling thread and turns the raw JSON reply into a ResponseBean. The
 * outcome goes both to subclass hooks on the main thread and to the listener through
 * ResultDispatcher. execute queues startRequest on TaskExecutor, and startRequest calls the
 * subclass's doRequest. handleResponse takes the response text, extracts the field named by
 * getActionName and deserializes it with the type from getBeanType. Once the request is destroyed
 * or canceled, responses and errors are dropped without notice.
 */
package app.net.request;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Type;

import app.StringDecoder;
import app.bean.net.base.ResponseBean;
import app.util.EventTracker;
import app.util.Json;
import app.util.TaskExecutor;

import org.json.JSONObject;

/**
 * Base request that reads its result from the response field named by the action name.
 *
 * @param <T> Return data type.
 */
public abstract class BaseRequest<T> extends RequestCore<T> {

    public String actionName;

    /**
     * Holds the last bean passed to handleResult, success or failure; beans built by onError are
     * not stored here.
     */
    public ResponseBean<T> bean = null;
    /**
     * Set true by onDataReceived on success and reset by onFinish on failure or error.
     */
    public boolean loaded = false;

    /**
     * Builds a failure bean from the given code and message. onFinish runs on the main thread, and
     * the listener is notified through ResultDispatcher.notifyFailure.
     */
    public void onError(int code, String info) {
        if (isDestroyed()) {
            return;
        }

        if (canceled) {
            return;
        }

        ResponseBean<T> bean = new ResponseBean<T>();
        bean.code = code;
        bean.message = info;

        App.getAppInstance().runOnMainThread(() -> dispatchResult(bean));
        ResultDispatcher.notifyFailure(listener, bean);
    }

    private void dispatchResult(ResponseBean<T> bean) {
        onFinish(bean);
    }

    private void dispatchSuccess(ResponseBean<T> bean) {
        onDataReceived(bean.data);
    }

    private void dispatchFailure(ResponseBean<T> bean) {
        onFinish(bean);
    }

    private void startRequest() {
        doRequest();
    }

    public boolean handleResponse(String response) {

        if (isDestroyed()) {
            return true;
        }

        if (canceled) {
            return true;
        }

        try {
            JSONObject json = new JSONObject(response);

            // A non-JSON reply, a missing field, a null action name or any exception thrown inside
            // handleResult lands in the catch. There it is reported through onError as CODE_ERROR,
            // and the method returns false.
            return handleResult(response, parseBean(json.getString(getActionName())));
        } catch (Exception e) {
            e.printStackTrace();
            onError(HttpConstants.IntCodes.CODE_ERROR,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
    }

    public boolean handleResult(final String json, final ResponseBean<T> hBean) {
        bean = hBean;

        // Success means code 0 (CODE_OK) or 999 (CODE_OK_ALT). For example, code 1010 takes the
        // failure branch and also triggers the relogin handling below.
        if (isSuccess(hBean)) {
            App.getAppInstance().runOnMainThread(() -> dispatchSuccess(hBean));
            ResultDispatcher.notifyResultOnMain(listener, hBean);
            return true;

        } else {
            if (hBean.code == HttpConstants.IntCodes.CODE_RELOGIN) {
                App.getAppInstance().runOnMainThread(() -> {
                    App.getAppInstance().onDownloadReset();
                    EventTracker.getInstance()
                            .track(StringDecoder.decode(new byte[]{}, new byte[]{}));
                });
            }

            App.getAppInstance().runOnMainThread(() -> dispatchFailure(hBean));
            ResultDispatcher.notifyFailure(listener, hBean);
            return false;
        }
    }

    public void onFinish(ResponseBean<T> hBean) {
        loaded = false;
    }

    @Override
    public void execute() {
        TaskExecutor.getInstance().execute(this::startRequest);
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public boolean isSuccess(ResponseBean<T> bean) {
        int code = bean.code;
        return code == HttpConstants.IntCodes.CODE_OK || HttpConstants.IntCodes.CODE_OK_ALT == code;
    }

    public void onDataReceived(T data) {
        loaded = true;
    }

    /**
     * Never returns null: a deserialization exception or a null result is replaced by a CODE_ERROR
     * bean, so callers can read its code safely.
     */
    public ResponseBean<T> parseBean(String json) {
        ResponseBean<T> bean = null;
        try {
            bean = Json.getInstance().fromJson(json, getBeanType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            bean = new ResponseBean<T>();
            bean.code = HttpConstants.IntCodes.CODE_ERROR;
            bean.message = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return bean;
    }

    public String getActionName() {
        return actionName;
    }

    public abstract void doRequest();

    public abstract Type getBeanType();
}
