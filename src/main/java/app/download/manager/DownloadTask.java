/*
 * Downloads the file described by a VSDownloadFileBean over HTTP into its local file, resuming
 * from the bytes already on disk, and passes lifecycle events on to a TaskCallback listener.
 * execute drives the transfer: it checks the existing file, checks free storage, opens the
 * connection, copies 16 KB chunks into a RandomAccessFile and ends with a pause, cancel or
 * complete callback. pause and cancel only change the volatile state field, which the read loop
 * polls between chunks, so they take effect after the current read returns. After a failure,
 * execute can run itself again through retryIfAllowed, which keeps its timing fields across those
 * nested calls.
 */
package app.download.manager;

import android.content.Context;
import android.os.Environment;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import app.StringDecoder;
import app.util.NetworkUtils;
import app.util.StorageInfo;

public class DownloadTask extends AbstractDownloadTask implements TaskCallback {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private static final int MAX_DELAY_MS = 10000;
    private static final int ONE_MINUTE_MS = 60000;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_CANCELED = 3;
    private static final int STATE_DONE = 4;
    /**
     * Zero means no retry has happened yet; once set, it marks the start of the retry window and
     * is never reset, so the window covers every nested retry of this task.
     */
    private long firstAttemptTime;
    private long lastAttemptTime;
    public TaskCallback listener;
    public Context context;
    public VSDownloadFileBean fileBean;
    /**
     * Volatile so that pause or cancel, called from another thread, is seen by the read loop in
     * execute without further locking.
     */
    public volatile int state;

    /**
     * The listener is stored before onCreate runs, so the creation event reaches it; the task
     * starts in the running state, so execute can proceed immediately.
     */
    public DownloadTask(Context context, VSDownloadFileBean fileBean, TaskCallback taskListener) {
        this.context = context;
        this.fileBean = fileBean;
        listener = taskListener;
        firstAttemptTime = 0;
        state = STATE_RUNNING;
        onCreate(fileBean);
    }

    // Retries on a mobile connection only, within 50 s of the first retry and at most once every 10 s.
    private boolean retryIfAllowed() throws Exception {
        boolean result = false;
        if (NetworkUtils.getInstance().isMobileConnected()) {
            long currentTime = System.currentTimeMillis();
            if (firstAttemptTime == 0) {
                firstAttemptTime = currentTime;
                lastAttemptTime = currentTime;
                result = execute();
            } else if (currentTime - firstAttemptTime <= 50000) {
                long lastAttemptDelay = currentTime - lastAttemptTime;
                if (lastAttemptDelay < MAX_DELAY_MS) {
                    Thread.sleep(MAX_DELAY_MS - lastAttemptDelay);
                }
                lastAttemptTime = System.currentTimeMillis();
                // execute may fail again and call back into this method, so retries nest on the
                // stack rather than looping here.
                result = execute();
            }
        }
        return result;
    }

    private boolean isRunning() {
        return STATE_RUNNING == state;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    public void cancel() {
        state = STATE_CANCELED;
    }

    public VSDownloadFileBean getFileBean() {
        return fileBean;
    }

    /**
     * Each callback below forwards to the listener only when one was given, so a task built with a
     * null listener runs silently.
     */
    @Override
    public void onCreate(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onCreate(fileBean);
        }
    }

    @Override
    public void onStart(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onStart(fileBean);
        }
    }

    @Override
    public void onProgress(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onProgress(fileBean);
        }
    }

    @Override
    public void onPause(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onPause(fileBean);
        }
    }

    @Override
    public void onCancel(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onCancel(fileBean);
        }
    }

    @Override
    public void onComplete(VSDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onComplete(fileBean);
        }
    }

    @Override
    public void onError(VSDownloadFileBean fileBean, String errorMessage) {
        if (listener != null) {
            listener.onError(fileBean, errorMessage);
        }
    }

    @Override
    public boolean execute() throws Exception {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        if (!isRunning()) {
            return false;
        }
        onStart(fileBean);
        try {
            // A local file larger than expected is discarded; one of the exact size is already done.
            if (fileBean.size < fileBean.file.length()) {
                fileBean.file.delete();
            } else if (fileBean.size == fileBean.file.length()) {
                onComplete(fileBean);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = fileBean.file;
        try {
            // The free space must exceed the bytes still missing: with a size of 1000 and 400
            // bytes on disk, exactly 600 free bytes is already too few and ends the attempt with
            // an error.
            if (StorageInfo.getAvailableStorageBytes(context) <= fileBean.size - fileBean.file.length()) {
                onError(fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }
            // Spaces in the URL are replaced before it is parsed, and the fixed 5 s connect and 12
            // s read timeouts limit how long a stalled server can block this thread.
            connection = (HttpURLConnection) new URL(fileBean.url.replaceAll(" ", StringDecoder.decode(new byte[]{}, new byte[]{}))).openConnection();
            HttpURLConnection.setFollowRedirects(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(12000);
            connection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), fileBean.url);
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Resumes from the current length of the local file.
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + fileBean.file.length() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            connection.setRequestProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            inputStream = connection.getInputStream();
            onStart(fileBean);
            byte[] buffer = new byte[16384];
            randomAccessFile = new RandomAccessFile(file, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A server that ignores the range sends the whole file, which is written from the start
            randomAccessFile.seek(connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? fileBean.file.length() : 0);
            long lastProgressTime = System.currentTimeMillis();
            // The state is checked before every read and again after it, so a pause or cancel
            // issued while a read is blocked drops that chunk instead of writing it.
            while (isRunning()) {
                int read = inputStream.read(buffer, 0, buffer.length);
                if (read == -1 || !isRunning()) {
                    break;
                }
                randomAccessFile.write(buffer, 0, read);
                long currentTime = System.currentTimeMillis();
                // Progress is reported at most every 750 ms, and once the file is complete.
                if (currentTime - lastProgressTime >= 750) {
                    onProgress(fileBean);
                    lastProgressTime = currentTime;
                } else if (fileBean.file.length() >= fileBean.size) {
                    onProgress(fileBean);
                    lastProgressTime = currentTime;
                }
            }
            // The state is read once so that all three comparisons see the same value even if
            // another thread changes it meanwhile.
            int currentState = state;
            if (STATE_PAUSED == currentState) {
                onPause(fileBean);
                return true;
            } else if (STATE_CANCELED == currentState) {
                onCancel(fileBean);
                return true;
            } else if (STATE_RUNNING != currentState) {
                return true;
            }
            new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Resources are closed and their references cleared here so that the shared cleanup in
            // the catch block below cannot close them a second time.
            try {
                randomAccessFile.close();
                inputStream.close();
                connection.disconnect();
                randomAccessFile = null;
                connection = null;
                inputStream = null;
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
            Thread.sleep(200);
            onComplete(fileBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
        }
        Thread.sleep(200);
        // Because of the short-circuit, a retry is tried only while some network is connected; if
        // the task was paused or cancelled meanwhile, the nested execute returns false and the
        // error is reported. The caller gets true in both branches.
        if (!NetworkUtils.getInstance().isConnected() || !retryIfAllowed()) {
            onError(fileBean, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return true;
        } else {
            return true;
        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
