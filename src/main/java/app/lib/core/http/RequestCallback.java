/*
 * Raw text result of an HTTP request: an error code with a message, or the response as a string.
 */
package app.lib.core.http;

public interface RequestCallback {
    void onError(int code, String msg);

    void onSuccess(String response);
}
