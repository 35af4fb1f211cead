package app.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A download task's states and events, run by the tracker off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    static class Events implements TaskCallback {
        final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile Thread thread;

        public void onCreate(VSDownloadFileBean bean) { names.add("create"); }
        public void onStart(VSDownloadFileBean bean) { names.add("start"); thread = Thread.currentThread(); }
        public void onProgress(VSDownloadFileBean bean) { names.add("progress"); }
        public void onCancel(VSDownloadFileBean bean) { names.add("cancel"); }
        public void onComplete(VSDownloadFileBean bean) { names.add("complete"); done.countDown(); }
        public void onError(VSDownloadFileBean bean, String message) { names.add("error"); done.countDown(); }
    }

    private static VSDownloadFileBean fileOf(int bytes) throws Exception {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = "com.example.game";
        bean.url = "http://127.0.0.1/game.apk";
        bean.file = File.createTempFile("game", ".apk", App.getAppInstance().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(bean.file)) {
            out.write(new byte[bytes]);
        }
        bean.size = bytes;
        return bean;
    }

    @Test
    public void trackedTaskWithItsWholeFileCompletesOffTheMainThread() throws Exception {
        Events events = new Events();
        TaskTracker.getInstance().track(new DownloadTask(App.getAppInstance(), fileOf(64), events));
        assertTrue(events.done.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList("create", "start", "complete"), events.names);
        assertNotSame(Looper.getMainLooper().getThread(), events.thread);
    }

    @Test
    public void pausedOrCanceledTaskDoesNotStart() throws Exception {
        Events events = new Events();
        DownloadTask paused = new DownloadTask(App.getAppInstance(), fileOf(8), events);
        paused.pause();
        assertFalse(paused.execute());
        DownloadTask canceled = new DownloadTask(App.getAppInstance(), fileOf(8), events);
        canceled.cancel();
        assertFalse(canceled.execute());
        assertEquals(java.util.Arrays.asList("create", "create"), events.names);
    }
}
