/*
 * Events a download task reports, each with its file bean, and an error message for onError.
 * onPause and onDeleted do nothing by default, so implementers need only the other six.
 */
package app.download.manager;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

/**
 * 下载任务的事件
 */
public interface TaskCallback {
    void onCreate(VSDownloadFileBean bean);

    void onStart(VSDownloadFileBean bean);

    void onProgress(VSDownloadFileBean bean);

    default void onPause(VSDownloadFileBean bean) {
    }

    void onCancel(VSDownloadFileBean bean);

    void onComplete(VSDownloadFileBean bean);

    void onError(VSDownloadFileBean bean, String errorMessage);

    default void onDeleted(VSDownloadFileBean bean) {
    }
}
