package app.net.request;

/**
 * Request state shared by all requests: the listener, the cancel flag and the sign.
 *
 * @param <T> Return data type.
 */
public abstract class RequestCore<T> {

    public ResultListener<T> listener;
    public boolean canceled = false;
    public String sign = "";

    public void setListener(ResultListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Nobody listens to the request any more
     */
    public boolean isDestroyed() {
        return listener == null;
    }

    /**
     * Answers the request from a cache; no request keeps one by default
     */
    public boolean checkCache() {
        return false;
    }

    public abstract void onError(int code, String info);

    public abstract void execute();
}
