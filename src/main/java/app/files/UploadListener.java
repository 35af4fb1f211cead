/*
 * Callbacks for an upload: its start and restart, the file count, the byte progress and the
 * result.
 */
package app.files;

public interface UploadListener<T> {
    void onRestart();

    void onStart();

    void onSuccess(T data);

    void onError(String msg);

    void onCountChanged(int count, int total);

    void onProgress(long total, long current);
}
