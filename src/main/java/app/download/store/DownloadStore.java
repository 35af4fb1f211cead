/*
 * Persists download limits and history in the app's shared preferences: a DetailBean state, a
 * record list and a count, each under its own decoded key. The singleton loads the state once at
 * construction and keeps it in memory. saveState replaces both the memory copy and the stored
 * copy, and canStartTask checks the stored count against state.maxCount.
 */
package app.download.store;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.StringDecoder;
import app.download.model.DownloadRecord;
import app.bean.detail.DetailBean;
import app.util.Json;
import app.util.TaskFinder;

public class DownloadStore {
    private static final String stateKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String listKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String countKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static volatile DownloadStore instance;
    private DetailBean state;

    /**
     * Starts from an empty DetailBean and keeps it if reading or parsing the stored JSON fails or
     * yields null.
     */
    private DownloadStore() {
        state = new DetailBean();
        try {
            String localData = App.getAppInstance().getPreferences().getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
            DetailBean loadData = (DetailBean) Json.getInstance().fromJson(localData, DetailBean.class);
            if (loadData != null) {
                state = loadData;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists.
     */
    public static final DownloadStore getInstance() {
        if (instance == null) {
            synchronized (DownloadStore.class) {
                if (instance == null) {
                    instance = new DownloadStore();
                }
            }
        }
        return instance;
    }

    public void saveList(List<DownloadRecord> list) {
        if (list == null) {
            return;
        }
        String json = Json.getInstance().toJson(list, null);
        App.getAppInstance().getPreferences().edit().putString(listKey, json).apply();
    }

    public void saveCount(int count) {
        App.getAppInstance().getPreferences().edit().putInt(countKey, count).apply();
    }

    public void saveState(DetailBean bean) {
        if (bean == null) {
            return;
        }
        state = bean;
        String json = Json.getInstance().toJson(state, DetailBean.class);
        App.getAppInstance().getPreferences().edit().putString(stateKey, json).apply();
    }

    public int getCount() {
        return App.getAppInstance().getPreferences().getInt(countKey, 0);
    }

    public DetailBean getState() {
        return state;
    }

    /**
     * Reads the stored count and writes back one more, e.g. 4 becomes 5. With no stored count it
     * starts from 0 and writes 1.
     */
    public void incrementCount() {
        int next = getCount() + 1;
        App.getAppInstance().getPreferences().edit().putInt(countKey, next).apply();
    }

    /**
     * Allowed whenever TaskFinder finds the named task. Otherwise it is allowed only while the
     * count is below maxCount, e.g. maxCount 3 allows counts 0 to 2 and refuses 3.
     */
    public boolean canStartTask() {
        if (TaskFinder.findTask(StringDecoder.decode(new byte[]{}, new byte[]{})) != null) {
            return true;
        }
        if (getCount() < state.maxCount) {
            return true;
        }
        return false;
    }

    public List<DownloadRecord> loadList() {
        String json = App.getAppInstance().getPreferences().getString(listKey, "");
        return Json.getInstance().fromJsonList(json, DownloadRecord.class);
    }
}
