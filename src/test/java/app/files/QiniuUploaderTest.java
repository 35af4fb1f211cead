package app.files;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Upload bookkeeping. A hidden prefix decides which paths are already remote; with it every path
 * counts as remote, so no file goes to Qiniu's cloud (which can't be reached from here anyway).
 */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploaderTest {

    static class Calls implements UploadListener<String> {
        final List<String> names = new ArrayList<>();

        public void onRestart() { names.add("restart"); }
        public void onStart() { names.add("start"); }
        public void onSuccess(String data) { names.add("success"); }
        public void onError(String msg) { names.add("error"); }
        public void onCountChanged(int count, int total) { names.add("count"); }
        public void onProgress(long total, long current) { names.add("progress"); }
    }

    @Test
    public void resultKeysFollowTheFilesInOrder() {
        QiniuUploader<String> uploader = new QiniuUploader<>();
        Calls calls = new Calls();
        uploader.setListener(calls);
        uploader.setFilePaths(Arrays.asList("/sdcard/b.png", "/sdcard/a.png"));
        uploader.start();
        assertEquals(Arrays.asList("start"), calls.names);
        assertEquals(Arrays.asList("/sdcard/b.png", "/sdcard/a.png"), uploader.getResultKeys());
    }
}
