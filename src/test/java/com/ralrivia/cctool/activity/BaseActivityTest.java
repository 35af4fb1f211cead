package com.ralrivia.cctool.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.ui.base.BaseFragment;
import app.ui.fragment.FragmentBase;
import app.view.base.BaseView;

/** The page hosts: a page class named in the intent is made and shown, and the host hands it what it gets. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class RecordingPresenter extends FragmentBase<BaseView> {
        final List<Object> received = new ArrayList<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            received.add(requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            received.add(permissions);
        }

        @Override
        public void onArgumentsReady(Bundle arguments) {
            received.add(arguments.getString("word", "-"));
        }
    }

    public static class RecordingPage extends BaseFragment<RecordingPresenter> {
        @Override
        public int getLayoutId() {
            return R.layout.layout_frame;
        }
    }

    @Test
    public void eachHostShowsThePageNamedInItsIntent() {
        for (Class<? extends BaseActivity> host : new Class[]{BaseActivity.class, TransparentActivity.class,
                BaseForFloatingActivity.class}) {
            Intent intent = new Intent().putExtra("", RecordingPage.class.getName());
            BaseActivity activity = Robolectric.buildActivity(host, intent).setup().get();
            assertTrue(host.getSimpleName(), activity.pageFragment instanceof RecordingPage);
            assertTrue(activity.pageFragment.isAdded());
        }
    }

    @Test
    public void resultsPermissionsAndNewIntentsReachThePage() {
        Intent intent = new Intent().putExtra("", RecordingPage.class.getName());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        BaseActivity activity = controller.get();
        RecordingPresenter presenter = ((RecordingPage) activity.pageFragment).presenter;
        presenter.received.clear();

        activity.onActivityResult(7, Activity.RESULT_OK, null);
        String[] permissions = {"android.permission.CAMERA"};
        activity.onRequestPermissionsResult(8, permissions, new int[]{0});
        controller.newIntent(new Intent().putExtra("word", "again"));

        assertEquals(7, presenter.received.get(0));
        assertArrayEquals(permissions, (String[]) presenter.received.get(1));
        assertEquals("again", presenter.received.get(2));

        Robolectric.buildActivity(BaseActivity.class).setup().get().onRequestPermissionsResult(9, permissions, new int[]{0});
    }
}
