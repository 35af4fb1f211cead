/*
 * Starts screens by packing a target class name and title into an Intent that is routed to one of
 * two host activities, and finishes activities with results. Every launch helper goes through
 * prepareIntent, then either startSafely for plain starts or Activity.startActivityForResult when
 * a request code is given. The host is chosen from an int extra under transparentKey unless the
 * caller already set a component: MODE_TRANSPARENT selects TransparentActivity, and anything else
 * selects BaseActivity. A binder can travel in the Intent via putBinderExtra and be read back with
 * getBinder under the same key.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import androidx.core.app.BundleCompat;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.TransparentActivity;

import com.ralrivia.cctool.app.App;
import app.StringDecoder;

public class ActivityLauncher {
    private static final String TAG = ActivityLauncher.class.getSimpleName();

    /**
     * Decoded once at class initialization; of these keys, the launcher itself reads or writes
     * only classNameKey, titleKey, transparentKey and binderKey.
     */
    public static final String encodedString01 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString02 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String classNameKey 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String titleKey 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString03 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString04 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString05 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String transparentKey 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString06 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString07 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString08 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString09 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString10 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString11 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString12 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String binderKey 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString13 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString14 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString15 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString16 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString17 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString18 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString19 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString20 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString21 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString22 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString23 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString24 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String encodedString25 
            = StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Only MODE_TRANSPARENT is tested, so MODE_BASE, any other value and a missing extra (read as
     * 0) all lead to BaseActivity.
     */
    public static final int MODE_TRANSPARENT = 1;
    public static final int MODE_BASE = 2;

    /**
     * Passes an empty title, which launchWithTitle then uses for both title arguments.
     */
    public static void launchSimple(Context context, Class<?> cls) {
        launchWithTitle(context, cls, "");
    }

    /**
     * Ends in launch with a new Intent that has no component and no transparentKey extra, so
     * BaseActivity always hosts it.
     */
    public static void launchWithTitle(Context context, Class<?> cls, String title) {
        launchWithTitles(context, cls, title, title);
    }

    /**
     * Results come back to the activity's onActivityResult under requestCode, and the new Intent
     * means BaseActivity is the host.
     */
    public static void launchWithTitleForResult(Activity activity, Class<?> cls, String title, int requestCode) {
        startForResult(activity, cls, title, new Intent(), requestCode);
    }

    /**
     * Fills in the host and extras on the caller's intent in place and then starts it, so reusing
     * that Intent keeps the class name, the title and any flag startSafely adds.
     */
    public static void launch(Context context, Class<?> cls, String title, String str2, Intent intent) {
        prepareIntent(context, intent, cls, title);
        startSafely(context, intent);
    }

    /**
     * Because the caller's intent is kept, a transparentKey extra equal to MODE_TRANSPARENT on it
     * selects TransparentActivity.
     */
    public static void launchWithIntent(Context context, Class<?> cls, Intent intent) {
        launchWithIntentAndTitle(context, cls, "", intent);
    }

    public static void launchForResult(Activity activity, Class<?> cls, int requestCode) {
        startForResult(activity, cls, "", new Intent(), requestCode);
    }

    /**
     * Calls startActivityForResult directly, without startSafely's catch, so a failure to start
     * propagates to the caller.
     */
    public static void startForResult(Activity activity, Class<?> cls, String title, Intent intent, int requestCode) {
        prepareIntent(activity, intent, cls, title);
        activity.startActivityForResult(intent, requestCode);
    }

    // Unless the intent already names a component, route it through a host activity
    // that receives the target class name and title as extras.
    private static void prepareIntent(Context context, Intent intent, Class<?> cls, String title) {
        // A component the caller set is kept, and only the extras below are added. Example: no
        // component with transparentKey=1 gives TransparentActivity, while transparentKey=2 gives
        // BaseActivity.
        if (intent.getComponent() == null) {
            if (intent.getIntExtra(transparentKey, 0) == MODE_TRANSPARENT) {
                intent.setClass(context, TransparentActivity.class);
            } else if (intent.getComponent() == null) {
                intent.setClass(context, BaseActivity.class);
            }
        }
        // Written on every path, storing the fully qualified class name rather than the Class and
        // overwriting earlier values under these keys.
        intent.putExtra(classNameKey, cls.getName());
        intent.putExtra(titleKey, title);
    }

    public static void launchWithTitles(Context context, Class<?> cls, String title, String str2) {
        launch(context, cls, title, str2, new Intent());
    }
    
    public static void launchWithIntentAndTitle(Context context, Class<?> cls, String title, Intent intent) {
        launch(context, cls, title, title, intent);
    }

    // Falls back to the provider's context when none is given; non-activity contexts need a new task.
    public static boolean startSafely(Context context, Intent intent) {
        // Any exception from starting, such as no activity matching the intent, is printed and
        // returned as false instead of thrown.
        try {
            if(context == null) {
                context = App.getAppInstance();
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting from a non-Activity context,
            // so it is added there, which also changes the caller's intent.
            if(context instanceof Activity) {
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Sets RESULT_OK with the data intent before finishing, so the caller's onActivityResult
     * receives it.
     */
    public static void finishWithResult(Activity activity, Intent intent) {
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void finishWithOk(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /**
     * A null interface adds nothing. The binder is wrapped in a Bundle because Intent has no
     * binder extra, and putExtras merges that Bundle into the existing extras.
     */
    public static void putBinderExtra(Intent intent, IInterface iInterface) {
        if(iInterface != null) {
            Bundle bundle = new Bundle();
            BundleCompat.putBinder(bundle, binderKey, iInterface.asBinder());
            intent.putExtras(bundle);
        }
    }

    /**
     * Reads under the same binderKey used by putBinderExtra and returns null when the bundle has
     * no binder there.
     */
    public static IBinder getBinder(Bundle bundle) {
        return BundleCompat.getBinder(bundle, binderKey);
    }
    
    /**
     * Resolves through the given context's Resources, and an unknown resId throws
     * Resources.NotFoundException.
     */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
