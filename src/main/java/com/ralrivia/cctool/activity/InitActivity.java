/*
 * Shows HomeFragment in R.id.layout_frame with fixed arguments and requires two back presses
 * within 1.5 seconds to finish. It calls BaseActivity.onCreate first, so any fragment named in the
 * intent extras may already be added before pageFragment is reassigned to HomeFragment.
 */
package com.ralrivia.cctool.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.danke.R;

import app.StringDecoder;
import app.util.debug.DebugLog;
import app.home.ui.HomeFragment;
import lib.framework.core.fragment.base.PageFragment;

public class InitActivity extends BaseActivity {
    private static final String TAG = InitActivity.class.getSimpleName();
    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long lastBackPressedTime = 0;

    @Override
    public void onBackPressed() {
        if (pageFragment != null && pageFragment.handleBackPressed()) {
            return;
        }

        long currentBackPressedTime = System.currentTimeMillis();
        // A press at 10000 ms shows the toast and stores 10000. A press at 11200 ms has a gap of
        // 1200, so the activity finishes. A press at 12000 ms instead has a gap of 2000, so the
        // toast shows again.
        if (currentBackPressedTime - lastBackPressedTime > 1500) {
            lastBackPressedTime = currentBackPressedTime;

            // 提示用户再次按返回键，确认要退出程序
            Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
        } else {
            // 1.5秒内第2次按下返回键，退出程序
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手机竖屏启动
        if (android.os.Build.VERSION.SDK_INT <
                android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.layout_frame);

        DebugLog.logAll(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        pageFragment = new HomeFragment();
        // The arguments are a false flag and the main title string under decoded keys. They are
        // set before initFragment runs and before the fragment is added.
        bundle.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), getString(R.string.text_main_title));

        pageFragment.setArguments(bundle);
        pageFragment.initFragment();

        transaction.add(R.id.layout_frame, pageFragment);
        PageFragment.commitTransaction(transaction);

    }
}
