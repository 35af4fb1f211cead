/*
 * Keeps one DownloadTask per package name in a concurrent map and drives it through start, pause,
 * cancel and cancel-all requests. Public calls such as start or pause wrap the bean and an action
 * name in an Intent and pass it straight to handleIntent, which picks a branch by comparing the
 * action extra with decoded constants. The synchronized private methods update the map and
 * TaskTracker together. The inner TaskListener receives task callbacks, persists the bean through
 * DownloadFileDao, drops finished tasks from the map and broadcasts the new state through
 * DownloadActionReceiver.
 */
package app.download.manager;

import android.content.Context;
import android.content.Intent;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.StringDecoder;
import app.bean.network.response.ResponseItem;
import app.util.CacheFileUtil;

public class DownloadManager {
    private static final String EMPTY = "";

    private static volatile DownloadManager instance;
    /**
     * Active tasks keyed by package name; the start branch creates a task only when its key is
     * absent, so there is at most one task per package.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks;
    private TaskListener listener;
    /**
     * Taken from the application instance and held for the singleton's lifetime; it is passed to
     * each new DownloadTask and to every broadcast.
     */
    private Context context;

    private DownloadManager() {
        tasks = new ConcurrentHashMap<>();
        listener = new TaskListener();
        context = App.getAppInstance();
    }

    /**
     * Removes the task from the map before cancelling it, so the later removeTask in onCancel
     * finds nothing. onCancel runs even when no task existed, so the bean is still saved and
     * broadcast. Any exception, including one from a null bean, is printed and swallowed.
     */
    private synchronized void cancelTask(final VSDownloadFileBean bean) {
        try {
            DownloadTask task = tasks.remove(bean.packageName);
            TaskTracker.getInstance().untrack(task);
            if (task != null) {
                task.cancel();
            }
            listener.onCancel(bean);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCancel removes entries while this loop runs, which the ConcurrentHashMap iterator
     * tolerates without a ConcurrentModificationException; the final clear drops anything left.
     */
    private synchronized void cancelAll() {
        if (tasks != null) {
            Iterator<Map.Entry<String, DownloadTask>> iterator = tasks.entrySet().iterator();
            TaskTracker.getInstance().clear();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next().getValue();
                if (task != null) {
                    task.cancel();
                    listener.onCancel(task.getFileBean());
                }
            }
            tasks.clear();
        }
    }

    /**
     * Takes the class lock on every call, so only the first caller builds the instance.
     */
    public static DownloadManager getInstance() {
        synchronized (DownloadManager.class) {
            if (instance == null) {
                instance = new DownloadManager();
            }
        }
        return instance;
    }

    /**
     * Pauses the task after removing it from the map and tracker, so a later start request for
     * this package creates a fresh task instead of being ignored.
     */
    private synchronized void pauseTask(VSDownloadFileBean bean) {
        try {
            DownloadTask task = tasks.remove(bean.packageName);
            TaskTracker.getInstance().untrack(task);
            if (task != null) {
                task.pause();
            }
            listener.onPause(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeTask(String key) {
        tasks.remove(key);
    }

    /**
     * Copies the server item into a new bean and turns the version code into text, e.g. 12 becomes
     * "12". The cache file is chosen from the package name and the bean's current status.
     */
    public void addTask(ResponseItem item) {
        VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.packageName = item.packageName;
        bean.url = item.url;
        bean.name = item.name;
        bean.size = item.size;
        bean.fileMd5 = item.md5;
        bean.iconUrl = item.iconUrl;
        bean.version = String.valueOf(item.versionCode);
        bean.file = CacheFileUtil.getCacheFile(bean.packageName, String.valueOf(bean.status));
        start(bean);
    }

    public VSDownloadFileBean rechargeNotice(String key) {
        return DownloadFileDao.loadByPackage(key);
    }

    public void start(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_START, bean, null);
    }

    public void pause(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_PAUSE, bean, null);
    }

    public void resume(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_RESUME, bean, null);
    }

    public void delete(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_DELETE, bean, null);
    }

    public void retry(VSDownloadFileBean bean, String value) {
        command(DownloadActionReceiver.ACTION_RETRY, bean, value);
    }

    public void cancel(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_CANCEL, bean, null);
    }

    public void remove(VSDownloadFileBean bean) {
        command(DownloadActionReceiver.ACTION_REMOVE, bean, null);
    }

    /**
     * Builds an Intent with no target and hands it straight to handleIntent, so the request runs
     * on the caller's thread instead of being broadcast. The value extra is added only when it is
     * not null.
     */
    private void command(String action, VSDownloadFileBean bean, String value) {
        Intent intent = new Intent();
        intent.putExtra(DownloadActionReceiver.EXTRA_ACTION, action);
        intent.putExtra(DownloadActionReceiver.EXTRA_BEAN, bean);
        if (value != null) {
            intent.putExtra(DownloadActionReceiver.EXTRA_VALUE, value);
        }
        handleIntent(intent);
    }

    /**
     * Checks the action against each decoded constant in order and runs only the first branch that
     * matches; an action that matches none does nothing.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            cancelAll();
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            cancelTask((VSDownloadFileBean) intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            pauseTask((VSDownloadFileBean) intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) {
            // Repeated start requests for a package that already has a task are ignored. A null
            // bean is skipped, and any exception is printed and swallowed.
            try {
                VSDownloadFileBean bean = (VSDownloadFileBean) intent.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (bean != null) {
                    String key = bean.packageName;
                    VSDownloadFileBean downloadFileBean;
                    if (!tasks.containsKey(key)) {
                        DownloadManager manager = DownloadManager.getInstance();
                        downloadFileBean = manager.rechargeNotice(key);
                        // The stored file belongs to another URL, so it is discarded
                        if (!bean.url.equals(downloadFileBean.url) && downloadFileBean.file != null) {
                            downloadFileBean.file.delete();
                        }
                        DownloadTask task = new DownloadTask(context, bean, listener);
                        TaskTracker.getInstance().track(task);
                        tasks.put(key, task);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every callback saves the bean, except onDeleted, which removes the stored record, and then
     * broadcasts it. onCancel, onError, onDeleted and onComplete also drop the task from the map,
     * so a later start can create a new one.
     */
    public class TaskListener implements TaskCallback {
        private TaskListener() {

        }

        @Override
        public void onCancel(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onCreate(VSDownloadFileBean bean) {
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onError(VSDownloadFileBean bean, String errorMsg) {
            removeTask(bean.packageName);
            // The error text goes into the bean's savePath field, so it is saved with the record
            // and carried in the broadcast.
            bean.savePath = errorMsg;
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onStart(VSDownloadFileBean bean) {
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onProgress(final VSDownloadFileBean bean) {
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onDeleted(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            bean.file.delete();
            DownloadFileDao.deleteByPackage(bean.packageName);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onComplete(VSDownloadFileBean bean) {
            removeTask(bean.packageName);
            DownloadFileDao.insert(bean);
            DownloadActionReceiver.sendAction(context, bean, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }
}
