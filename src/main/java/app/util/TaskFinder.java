package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ralrivia.cctool.app.App;

import java.util.List;

/**
 * Finds one of the app's own running tasks by the class name of an activity in it.
 */
public class TaskFinder {

    /**
     * Returns the app task whose base or top activity has the given class name,
     * or null when the name is empty or no such task runs.
     */
    public static ActivityManager.AppTask findTask(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) App.getAppInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks == null) {
                return null;
            }
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info == null) {
                    continue;
                }
                if (info.baseIntent != null && matches(info.baseIntent.getComponent(), activityName)) {
                    return task;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (matches(info.baseActivity, activityName) || matches(info.topActivity, activityName))) {
                    return task;
                }
            }
        } catch (RuntimeException e) {
            // the task list can't be read (e.g. the task went away): nothing found
        }
        return null;
    }

    private static boolean matches(ComponentName component, String activityName) {
        return component != null && activityName.equals(component.getClassName());
    }
}
