/*
 * Callbacks of a typed request: onStart takes no argument, while success, failure and finish each
 * receive the parsed ResponseBean.
 */
package app.net.request;

import app.bean.net.base.ResponseBean;

public interface ResultListener<T> {
    void onStart();

    void onSuccess(ResponseBean<T> result);

    void onFailure(ResponseBean<T> result);

    void onFinish(ResponseBean<T> result);
}
