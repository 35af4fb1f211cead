/*
 * Application object that stores itself in a static field in onCreate, so getAppInstance returns
 * null before that. During creation it then registers the download receiver and gives HttpClient a
 * header provider, which passes this context and each request builder to HttpHeaders. It also
 * keeps a debug flag in memory only, opens private preferences named after the package, and runs
 * work on the main thread.
 */
package com.ralrivia.cctool.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ralrivia.danke.R;

import app.dialog.UpdateDialog;
import app.download.manager.DownloadActionReceiver;
import app.download.store.DownloadStore;
import app.manager.ResultBean;
import app.net.request.HttpHeaders;
import app.network.model.HttpClient;

public class App extends Application {

    private static App appInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug = false;

    public static App getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        DownloadActionReceiver.register(this);
        HttpClient.getInstance().setHeaderProvider(builder -> HttpHeaders.addHeaders(this, builder));
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public SharedPreferences getPreferences() {
        // With MODE_PRIVATE, only this app can read the preferences file.
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; from any other
        // thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The server reset the copy quota (code 1010): the count starts again
     */
    public void onDownloadReset() {
        DownloadStore.getInstance().saveCount(0);
    }

    /**
     * Tells that the copy quota is used up and the code is to be searched for
     */
    public static void showGotoSearchDialog(Context context) {
        UpdateDialog dialog = new UpdateDialog(context);
        dialog.setTitle(R.string.dlg_goto_search_title);
        dialog.setMessage(context.getString(R.string.dlg_goto_search_message));
        dialog.setCancelText(R.string.dlg_cancel);
        dialog.setConfirmText(R.string.dlg_ok);
        // With a context that is not an activity, the dialog is built but never shown.
        if (context instanceof android.app.Activity) {
            ResultBean.getInstance().show((android.app.Activity) context, dialog);
        }
    }
}
