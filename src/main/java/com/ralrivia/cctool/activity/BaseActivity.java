/*
 * Hosts one PageFragment whose class name comes from the start intent's extras, and passes
 * activity results, permission results, back presses and new intents on to it. onCreate runs in a
 * fixed order: finish if there is no intent, adjust orientation on API 26, optionally make the
 * status bar translucent, call the onPreCreate hook, call super.onCreate, create the Handler, then
 * add the fragment into the content view. onResume and onPause keep the state field current and
 * register or unregister the activity with EventBus for ResultBean. onResumeAfterPause is called
 * only when a resume follows a pause.
 */
package com.ralrivia.cctool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lib.framework.core.bean.ResultBean;
import app.util.SoftInputHelper;
import app.util.StatusBarUtils;
import lib.framework.core.ui.tracker.ActivityTracker;
import lib.framework.core.model.state.ActivityState;
import app.StringDecoder;
import lib.framework.core.fragment.base.PageFragment;
import app.util.debug.DebugLog;
import lib.framework.core.util.EventBus;
import app.util.HandlerUtils;

/**
 * 界面容器activity
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();
    public Activity activity;
    public Handler handler;
    public PageFragment pageFragment;
    public ActivityState state = ActivityState.INIT;

    /**
     * Unwraps a TintContextWrapper first, since AppCompat widgets may hold one instead of the
     * activity itself. Returns null for any other kind of context, or for a BaseActivity whose
     * onCreate has not yet created the handler.
     */
    public static Handler getHandler(Context context) {
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).handler;
        }

        return null;
    }

    private boolean isOrientationLockedOnOreo() {
        // Both conditions must hold: exactly API 26 and a true result from matchesWindowStyle.
        // onCreate and setRequestedOrientation both branch on this.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O && matchesWindowStyle();
    }

    // 通过反射将当前ActivityInfo的屏幕方向重置为未指定
    private boolean resetScreenOrientation() {
        // Any reflection failure is printed and reported as false, and onCreate only logs that
        // result.
        boolean result = false;
        try {
            Field activityInfoField = Activity.class.getDeclaredField(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo)activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private boolean matchesWindowStyle() {
        boolean result = false;
        try {
            // Loads an int[] styleable array through reflection, using a decoded class name and
            // field name, and reads the theme's attributes with it. The TypedArray is then passed
            // to a static ActivityInfo method found by name, whose boolean becomes the result. Any
            // exception leaves the result false.
            int[] styleableRes = (int[])Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .getField(StringDecoder.decode(new byte[]{}, new byte[]{})).get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);

            Method styleMethod = ActivityInfo.class.getMethod(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), TypedArray.class);
            styleMethod.setAccessible(true);
            result = (boolean)styleMethod.invoke(null, ta);
            ta.recycle();
            styleMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public PageFragment getPageFragment() {
        return pageFragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * This is an overridable hook. onCreate reads the translucent flag and the fragment class name
     * from whatever it returns, and passes it to onPreCreate.
     */
    public Bundle getIntentExtras(Intent intent) {
        return intent.getExtras();
    }

    public String getStringExtra() {
        // A missing key gives null. An exception during the lookup gives an empty string instead.
        try {
            return getIntent().getStringExtra(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment sees the result before the framework's own dispatch.
        if (pageFragment != null) {
            pageFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to consume the press. If it does not, the activity
        // calls finish directly instead of super.onBackPressed.
        if (pageFragment != null && pageFragment.handleBackPressed()) {
            return;
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set first so that EventBus registration in onResume and onPause has the activity
        // reference.
        activity = this;
        Intent startIntent = getIntent();
        if (startIntent == null) {
            finish();
            return;
        }

        // On API 26 with a matching style, the orientation is cleared before super.onCreate, and
        // whether that worked is logged.
        if (isOrientationLockedOnOreo()) {
            boolean orientationReset = resetScreenOrientation();
            DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), orientationReset);
        }

        Bundle extras = getIntentExtras(startIntent);
        if (isImmersiveEnabled()) {
            // Stays false when there are no extras or the flag key is absent, because
            // Bundle.getBoolean defaults to false.
            boolean translucent = extras != null
                    && extras.getBoolean(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            StatusBarUtils.getInstance().setTranslucentStatus(this, translucent);
        }

        // Runs before super.onCreate and before the handler exists, so getHandler returns null
        // during this hook.
        onPreCreate(extras);
        super.onCreate(savedInstanceState);

        handler = new Handler();

        if (extras != null) {
            String className = extras.getString(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // With a class name, the fragment is created with the extras as its arguments, cast to
            // PageFragment, initialised and placed over android.R.id.content. With no class name,
            // pageFragment stays null and every forwarding method does nothing.
            if (!TextUtils.isEmpty(className)) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                pageFragment = (PageFragment) Fragment.instantiate(this, className, extras);
                pageFragment.initFragment();
                ft.add(android.R.id.content, pageFragment);
                PageFragment.commitTransaction(ft);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is released after the framework teardown.
        HandlerUtils.release(handler);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent is forwarded only when it carries extras and a fragment exists.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (pageFragment != null) {
                    pageFragment.handleNewIntent(intent);
                }
                return;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}), this);

        ActivityTracker.onActivityPaused(this);
        EventBus.getInstance().unregister(activity, ResultBean.class);
        SoftInputHelper.INSTANCE.hideKeyboardForActivity(this);
        // PAUSED is recorded last so that the next onResume can tell a return from pause apart
        // from a first start.
        state = ActivityState.PAUSED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the fragment after super has handled them.
        if (pageFragment != null) {
            pageFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}),
                this);

        ActivityTracker.onActivityResumed(this);
        EventBus.getInstance().register(activity, ResultBean.class);

        // On the first resume the state is INIT, so the hook is skipped. After a pause, PAUSED
        // triggers onResumeAfterPause, and the state then becomes RESUMED.
        if (ActivityState.PAUSED.equals(state)) {
            onResumeAfterPause();
        }
        state = ActivityState.RESUMED;
    }

    public void onResumeAfterPause() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a matching style, the request is logged and dropped, and the requested
        // orientation never reaches the framework.
        if (isOrientationLockedOnOreo()) {
            DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * An empty hook for subclasses, called with the same extras onCreate uses.
     */
    public void onPreCreate(Bundle extras) {

    }
}
