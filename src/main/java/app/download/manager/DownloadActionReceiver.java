/*
 * Carries download commands for a VSDownloadFileBean through an in-app broadcast to the
 * DownloadManager singleton. sendAction and sendActionWithValue put the bean and an action name
 * into an Intent as extras, restrict it to this app's package and broadcast it under this
 * receiver's class name. register installs a receiver for that same action name, so it must run on
 * a context before broadcasts are delivered there. onReceive reads the extras back and calls the
 * DownloadManager method that matches the action, unless the value extra carries the no-dispatch
 * marker, which sendActionWithValue always sets.
 */
package app.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralrivia.cctool.helper.download.VSDownloadFileBean;

import app.StringDecoder;

public class DownloadActionReceiver extends BroadcastReceiver {

    private static final String TAG = DownloadActionReceiver.class.getSimpleName();

    /**
     * Extra keys shared by the senders and onReceive, so both sides must use these same constants
     * for the bean and action to be read back.
     */
    public static final String EXTRA_BEAN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String EXTRA_VALUE = StringDecoder.decode(new byte[]{}, new byte[]{});
    // When the value extra equals this marker, the receiver does not forward the action
    public static final String VALUE_NO_DISPATCH = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Action names that onReceive compares against; each of these seven maps to exactly one
     * DownloadManager call.
     */
    public static final String ACTION_START = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_PAUSE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RESUME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_DELETE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_RETRY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_CANCEL = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ACTION_REMOVE = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * ACTION_PROGRESS has no branch in onReceive, so a broadcast carrying it reaches no
     * DownloadManager call.
     */
    public static final String ACTION_PROGRESS = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 发送下载事件带value
     */
    public static void sendActionWithValue(Context context, VSDownloadFileBean bean,
                                           String action) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        // Because this marker is always attached, onReceive returns without calling
        // DownloadManager for every action sent through this method.
        intent.putExtra(EXTRA_VALUE, VALUE_NO_DISPATCH);
        // 为Intent设置Action属性
        intent.setAction(DownloadActionReceiver.class.getName());
        // Restricting the broadcast to this app's package keeps it from being delivered to
        // receivers in other apps.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Each call registers a fresh receiver instance, so registering twice on the same context
     * makes every broadcast dispatch to DownloadManager twice.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadActionReceiver.class.getName());
        // On API 33 and later, the overload that takes flags is used with RECEIVER_NOT_EXPORTED,
        // so the receiver accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DownloadActionReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new DownloadActionReceiver(), filter);
        }
    }

    /**
     * 发送下载事件
     */
    public static void sendAction(Context context, VSDownloadFileBean bean, String action) {
        // No value extra is set here, so onReceive reads null for it and the no-dispatch check
        // lets the action through.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_ACTION, action);
        // 为Intent设置Action属性
        intent.setAction(DownloadActionReceiver.class.getName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra(EXTRA_ACTION);
        VSDownloadFileBean bean = intent.getParcelableExtra(EXTRA_BEAN);
        // A broadcast without a bean is ignored before the action is examined.
        if (null == bean) {
            return;
        }

        // Null when the sender used sendAction; VALUE_NO_DISPATCH.equals(null) is false, so in
        // that case the action is dispatched.
        String value = intent.getStringExtra(EXTRA_VALUE);

        if (action.equals(ACTION_START)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().start(bean);
            }
        } else if (action.equals(ACTION_PAUSE)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().pause(bean);
            }
        } else if (action.equals(ACTION_RESUME)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().resume(bean);
            }
        } else if (action.equals(ACTION_DELETE)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().delete(bean);
            }
        } else if (action.equals(ACTION_RETRY)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().retry(bean, "");
            }
        } else if (action.equals(ACTION_CANCEL)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().cancel(bean);
            }
        } else if (action.equals(ACTION_REMOVE)) {
            if (!VALUE_NO_DISPATCH.equals(value)) {
                DownloadManager.getInstance().remove(bean);
            }
        }
    }
}
