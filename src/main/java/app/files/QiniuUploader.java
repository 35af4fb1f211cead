/*
 * Uploads a list of local files one after another with the Qiniu upload SDK and records, for each
 * path, the stored location it got. start() resets counters, sums file sizes and, if any path
 * starts with neither of the decoded prefixes, fetches a token, key prefix and path prefix before
 * uploadFrom walks the list by index. Each successful completion calls uploadFrom(index + 1), so
 * files go strictly in order and one error stops the chain. Progress is reported as bytes over
 * totalSize, mixing real SDK progress with a timer that raises the percentage every 100 ms.
 * getResultKeys reads resultMap once the run is over.
 */
package app.files;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.Md5Utils;
import app.net.request.ResultDispatcher;
import app.bean.net.base.ResponseBean;
import app.client.core.bean.upload.UploadResult;
import app.StringDecoder;
import app.client.core.net.api.module.TokenStore;

import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class QiniuUploader<T> {

    /**
     * When true, start() reports start and finish without any network call, and getResultKeys
     * returns filePaths as given.
     */
    public boolean skipUpload;
    /**
     * Key of the most recent successful upload.
     */
    public String lastKey;
    public List<String> filePaths;
    private static final String EMPTY = "";
    public String token;
    public String keyPrefix;
    /**
     * Sum of the lengths of files that will actually be uploaded; start() sets it back to 0 and it
     * is the total passed to onProgress.
     */
    private long totalSize;
    public Context context;
    public UploadListener<T> listener;
    /**
     * Polled by the SDK through the cancellation signal; cancel() sets it and start() clears it.
     */
    private boolean cancelled = false;
    /**
     * At most one timer runs at a time; every place that stops it also sets it to null.
     */
    private CountDownTimer timer;
    /**
     * Highest percentage reported for the current file, shared by the SDK progress handler and the
     * timer, and reset to 0 when each file starts.
     */
    private int percent = 0;
    /**
     * Maps each local path to its stored location, pathPrefix plus key for uploads or the path
     * itself for skipped ones; its size is the completed count.
     */
    public HashMap<String, String> resultMap = new HashMap<>();
    public HashMap<String, String> keyMap = new HashMap<>();
    public String pathPrefix;
    /**
     * Byte count of the last progress report, captured as base when a file starts so later files
     * add onto the bytes of earlier ones.
     */
    private long uploadedBytes;

    public QiniuUploader() {
    }

    //跟服务器请求的token 和上传的keyPrefix，pathPrefix
    private void startGetToken() {
        TokenStore getToken = new TokenStore();
        getToken.setListener(new ResultDispatcher<UploadResult>() {
            @Override
            public void onSuccess(ResponseBean<UploadResult> data) {
                // Token and prefixes must be set before uploadFrom(0), because uploadOne builds
                // each key from keyPrefix and hands token to the SDK.
                token = data.data.token;
                keyPrefix = data.data.keyPrefix;
                pathPrefix = data.data.pathPrefix;
                uploadFrom(0);

            }

            @Override
            public void onFailure(ResponseBean<UploadResult> data) {
                // On failure no upload starts and the server message goes to the listener.
                onError(data.message);
            }
        });
        getToken.execute();
    }

    /**
     * An index past the end ends the batch; otherwise one file is uploaded and its completion
     * handler calls back here with the next index.
     */
    private void uploadFrom(int index) {
        if (index >= filePaths.size()) {
            notifyStart();
            onFinished();
        } else {
            uploadOne(filePaths.get(index), index);
        }
    }

    /**
     * Empty hook run when the batch is done; subclasses can override it to use the results.
     */
    public void onFinished() {
    }


    public void setListener(UploadListener<T> listener) {
        this.listener = listener;
    }

    public void notifyRestart() {
        if (listener != null) {
            listener.onRestart();
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }


    public void notifySuccess(final T data) {
        if (listener != null) {
            listener.onSuccess(data);
        }
    }

    public void onError(final String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
    }


    private void uploadOne(final String filePath, final int index) {
        // Paths starting with either decoded prefix are not uploaded: they map to themselves,
        // count as done, and the chain moves on at once.
        if (filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) ) || filePath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) )) {
            resultMap.put(filePath, filePath);
            keyMap.put(filePath, filePath);
            dispatchCount(resultMap.size());
            uploadFrom(index + 1);
            return;

        }
        try {
            // Bytes already reported for earlier files; this file's progress is added on top of
            // it.
            final long base = uploadedBytes;
            final long fileLength = new File(filePath).length();
            percent = 0;
            UploadOptions uploadOptions = new UploadOptions(null, null, false,

                    new UpProgressHandler() {
                        @Override
                        public void progress(String key, double progress) {
                            // Example: SDK progress 0.42 gives 42.
                            int percent_ = (int) (100.0 * progress);

                            // At exactly 95 the timer is stopped and percent reset to 0, so a real
                            // value is reported even if the timer had pushed percent higher.
                            if (percent_ == 95) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                percent = 0;
                            }

                            // Only rises are reported; e.g. base 5000, fileLength 2000 and
                            // progress 0.5 after percent 40 report 6000 bytes.
                            if (percent_ > percent) {
                                percent = percent_;
                                long now = base + (long) (progress * fileLength);
                                dispatchProgress(filePath, now);
                            }

                        }
                    }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return cancelled;
                }
            });

            // The recorder keeps resume state under the app's file directory, keyed by the file
            // MD5 through the KeyGenerator, so an upload of the same content can resume.
            FileRecorder recorder = new FileRecorder(FilePaths.getFilePath(context));
            final File file = new File(filePath);
            final String fileMd5 = Md5Utils.getFileMd5(file);
            // The remote key is keyPrefix plus the MD5, so identical content gets the same key.
            final String key = keyPrefix + fileMd5;
            KeyGenerator keyGenerator = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    return fileMd5;  //文件的MD5作为唯一标识
                }

            };
            Configuration config = new Configuration.Builder().recorder(recorder, keyGenerator).build();
            UploadManager uploadManager = new UploadManager(config);
            uploadManager.put(file, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String xkey, ResponseInfo info, JSONObject res) {
                    // Stops the timer so no simulated progress follows completion.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (info == null) {
                        onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        int code = info.statusCode;

                        if (ResponseInfo.ZeroSizeFile == code) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (ResponseInfo.InvalidToken == code) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (ResponseInfo.InvalidArgument == code) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (ResponseInfo.InvalidFile == code) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (ResponseInfo.Cancelled == code) {
                            // Cancellation reports an empty message.
                            onError(EMPTY);
                        } else if (info.isNetworkBroken()) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (info.isServerError()) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (info.isNotQiniu()) {
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else if (info.isOK()) {
                            lastKey = xkey;
                            keyMap.put(filePath, xkey);
                            // Example: pathPrefix "p/" and key "k" store "p/k"; with no prefix the
                            // bare key is stored.
                            String fullPath = TextUtils.isEmpty(pathPrefix) ? xkey : pathPrefix + xkey;
                            resultMap.put(filePath, fullPath);

                            dispatchCount(resultMap.size());
                            uploadFrom(index + 1);
                        } else {
                            // if others
                            onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }

                    }
                }
            }, uploadOptions);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Runs for up to 60 seconds, ticking every 100 ms and raising percent by one per tick
            // so progress keeps moving when the SDK reports slowly; it stops itself at 95.
            timer = new CountDownTimer(60 * 1000, 100) {

                @Override
                public void onTick(long l) {
                    percent++;
                    long now = base + (long) (percent / 100.0 * fileLength);
                    dispatchProgress(filePath, now);
                    if (percent >= 95) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            timer.start();

        } catch (Exception e) {
            // Any exception while preparing the upload ends the chain with an empty message.
            e.printStackTrace();
            onError(EMPTY);
        }
    }

    /**
     * Adds only the lengths of files that will be uploaded; it adds onto totalSize, so start()
     * must zero it first.
     */
    private void computeTotalSize() {
        if (filePaths != null && !filePaths.isEmpty()) {
            for (String s : filePaths) {
                if (!s.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) ) && !s.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) )) {
                    long l = new File(s).length();
                    totalSize += l;
                }
            }
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }

    //判断是否进行上传
    public boolean isUploadEnabled() {
        return true;
    }


    public void setFilePaths(final List<String> filePaths) {
        this.filePaths = filePaths;
    }


    /**
     * Reports completed count against list size, with a total of 0 when there is no list.
     */
    private void dispatchCount(final int process) {
        if (listener != null) {
            int total = filePaths != null ? filePaths.size() : 0;
            this.listener.onCountChanged(process, total);
        }
    }

    private void dispatchProgress(String tag, final long process) {
        if (listener != null) {
            // Updated as the listener is told, so the next file's base picks up the last reported
            // byte count.
            uploadedBytes = process;
            this.listener.onProgress(this.totalSize, process);
        }
    }


    /**
     * Resets the cancel flag and byte counters but not resultMap or keyMap, so entries from
     * earlier runs remain.
     */
    public void start() {
        cancelled = false;
        uploadedBytes = 0;
        totalSize = 0;
        if (skipUpload) {
            notifyStart();
            onFinished();
        } else {
            if (filePaths == null || filePaths.isEmpty()) {
                notifyStart();
                onFinished();
            } else {
                computeTotalSize();
                // When no path needs uploading, every path maps to itself and the batch finishes
                // without fetching a token.
                if (!hasPendingFiles()) {
                    if (filePaths != null && !filePaths.isEmpty()) {
                        for (String s : filePaths) {
                            resultMap.put(s, s);
                            keyMap.put(s, s);
                        }
                    }
                    //无可上传文件，直接完成
                    notifyStart();
                    onFinished();
                } else {
                    // Restart is signalled only when a real upload run begins.
                    notifyRestart();
                    startGetToken();
                }
            }
        }

    }  //启动上传

    public void cancel() {
        // Only sets a flag; the SDK reads it through isCancelled and completes with Cancelled,
        // which ends the chain.
        this.cancelled = true;
    }

    /**
     * 获取上传截图后的地址
     */
    public List<String> getResultKeys() {
        if (filePaths == null) {
            return null;
        }
        if (skipUpload) {
            return filePaths;
        }

        List<String> ret = new ArrayList<>();
        // Keeps the order of filePaths and skips paths with no result, so after a failure the list
        // is shorter than filePaths.
        for (int i = 0; i < filePaths.size(); i++) {
            if (resultMap.containsKey(filePaths.get(i))) {
                String key = resultMap.get(filePaths.get(i));
                // For values starting with either decoded prefix, everything up to and including a
                // decoded marker is dropped, if the marker occurs.
                if (key.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) ) || key.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) )) {
                    int idx = key.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}) );
                    if (idx != -1) {
                        key = key.substring(idx + StringDecoder.decode(new byte[]{}, new byte[]{}).length());
                    }
                } else {
                    // Uploaded values lose pathPrefix plus a decoded separator, leaving the key;
                    // values not starting with it are kept whole.
                    if (!TextUtils.isEmpty(pathPrefix)) {
                        String p = pathPrefix + StringDecoder.decode(new byte[]{}, new byte[]{});
                        if (key.startsWith(p)) {
                            key = key.substring(p.length());
                        }
                    }
                }
                ret.add(key);
            }
        }
        return ret;
    }

    /**
     * True as soon as one path starts with neither decoded prefix.
     */
    private boolean hasPendingFiles() {
        if (filePaths == null || filePaths.isEmpty()) {
            return false;
        }
        for (String s : filePaths) {
            if (!s.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) ) && !s.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}) )) {
                return true;
            }
        }
        return false;
    }
}
