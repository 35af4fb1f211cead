/*
 * Starts the launcher activity under Robolectric. One test launches it the way the system does,
 * checks the home-screen views, and renders the window to a PNG. The other checks the double-back
 * exit. Each test builds its own activity, so the two share no state.
 */
package com.ralrivia.cctool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrivia.danke.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.home.ui.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    /** The start: the launcher activity as the system starts it shows the home screen; a screenshot goes to target/. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsHomeScreen() throws Exception {
        // The intent copies a launcher start: MAIN action, LAUNCHER category and an explicit
        // component. Any start logic that looks at the intent therefore takes its launch path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralrivia.danke", InitActivity.class.getName());
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        // Running the queued main-looper tasks lets posted work finish before any view is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.pageFragment instanceof HomeFragment);
        assertEquals(activity.getString(R.string.text_game_name),
                ((TextView) activity.findViewById(R.id.fragment_home_subway_title)).getText().toString());
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(activity.findViewById(R.id.fragment_home_guanfang_notice).isShown());
        assertTrue(activity.findViewById(R.id.fragment_home_rechange_notice).isShown());
        // The search field is checked only for its type, not for visibility.
        assertTrue(activity.findViewById(R.id.fragment_home_rechange_search_word) instanceof EditText);
        assertTrue(activity.findViewById(R.id.fragment_home_rechange_search_btn).isShown());
        assertTrue(activity.findViewById(R.id.fragment_home_subway_refresh).isShown());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup must have measured the window;
        // createBitmap throws on a zero width or height. NATIVE graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test JVM's working directory, and mkdirs creates
        // the folder when it is absent.
        File png = new File("target/screenshots/InitActivity.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect. compress returns false when
            // encoding fails, and that fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    /** Leaving: the first back shows a toast, a second one within 1.5 s finishes the activity. */
    @Test
    public void backTwiceLeaves() {
        // No intent is passed here, so the activity starts with Robolectric's default intent.
        ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
        InitActivity activity = controller.get();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // ShadowToast records shown toasts, so the exit hint can be checked without any UI.
        assertEquals(activity.getString(R.string.toast_exit_one_more_time), ShadowToast.getTextOfLatestToast());

        // The second press comes right after the first, well inside the 1.5 s window, so the clock
        // never has to advance.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
