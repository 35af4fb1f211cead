package app.manager;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows one dialog at a time for an activity that is still alive
 */
public class ResultBean {

    private static final ResultBean instance = new ResultBean();
    private Dialog current;

    public static ResultBean getInstance() {
        return instance;
    }

    public void show(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = dialog;
        dialog.show();
    }
}
