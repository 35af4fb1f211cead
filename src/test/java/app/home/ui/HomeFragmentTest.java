package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.bean.detail.DetailBean;
import app.client.core.net.api.AppKeyConfig;
import app.client.core.net.api.ModuleConfig;
import app.client.core.net.api.ProfileConfig;
import app.download.store.DownloadStore;
import app.fragment.SearchListFragment;
import app.fragment.TabPagerFragment;
import app.net.request.BaseRequest;
import app.net.request.RequestCore;
import app.tool.service.ToolService;

/**
 * The home screen's jobs, each from its tap on the screen InitActivity shows. The requests cannot
 * reach the network (NetworkUtils stops on a hidden string), so answers are handed to the request
 * the presenter sent, through its own response handling.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private InitActivity activity;
    private HomeFragment home;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        home = (HomeFragment) activity.pageFragment;
        App.getAppInstance().setDebug(false);
    }

    private <T extends BaseRequest<?>> T sent(Class<T> type) {
        T found = null;
        for (RequestCore<?> request : home.presenter.requests) {
            if (type.isInstance(request)) {
                found = type.cast(request);
            }
        }
        assertNotNull(type.getSimpleName() + " was not sent", found);
        return found;
    }

    private int count(Class<?> type) {
        int n = 0;
        for (RequestCore<?> request : home.presenter.requests) {
            n += type.isInstance(request) ? 1 : 0;
        }
        return n;
    }

    private void answer(BaseRequest<?> request, String json) {
        request.handleResponse("{\"\":" + json + "}");
        ShadowLooper.idleMainLooper();
    }

    private TabPagerFragment showCategories() {
        answer(sent(ProfileConfig.class), "{\"code\":0,\"data\":[{\"id\":7,\"title\":\"Codes\"}]}");
        return (TabPagerFragment) home.getChildFragmentManager().findFragmentById(R.id.layout_frame);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void detailFillsHeaderAndCategoriesBuildTabPager() {
        answer(sent(AppKeyConfig.class), "{\"code\":0,\"data\":{\"title\":\"Subway\",\"subtitle\":\"Run\","
                + "\"officialNotice\":\"<b>News</b>\",\"searchWord\":\"gift\"}}");
        assertEquals("Subway", ((TextView) view(R.id.fragment_home_subway_title)).getText().toString());
        assertEquals("Run", ((TextView) view(R.id.fragment_home_subway_subtitle)).getText().toString());
        assertEquals("News", ((TextView) view(R.id.fragment_home_guanfang_notice)).getText().toString());
        assertEquals("gift", ((EditText) view(R.id.fragment_home_rechange_search_word)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.fragment_home_tool).getVisibility());

        TabPagerFragment pager = showCategories();
        assertNotNull(pager);
        assertEquals(2, pager.viewPager.getAdapter().getCount());
    }

    @Test
    public void failedListRequestStillBuildsTabPager() {
        answer(sent(ProfileConfig.class), "{\"code\":500,\"message\":\"down\"}");
        assertNotNull(home.getChildFragmentManager().findFragmentById(R.id.layout_frame));
    }

    @Test
    public void updateItemShowsOneDialogAndConfirmClosesIt() {
        String update = "{\"code\":0,\"data\":{\"versionCode\":99,\"updateMessage\":\"<i>Faster</i>\","
                + "\"packageName\":\"com.example.game\",\"url\":\"http://127.0.0.1/game.apk\"}}";
        answer(sent(ModuleConfig.class), update);
        Dialog first = ShadowDialog.getLatestDialog();
        answer(sent(ModuleConfig.class), update);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(first, dialog);
        assertFalse(first.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dlg_update_title),
                ((TextView) dialog.findViewById(R.id.dialog_update_title)).getText().toString());
        assertEquals("Faster", ((TextView) dialog.findViewById(R.id.dialog_update_message)).getText().toString());
        dialog.findViewById(R.id.dialog_update_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void downloadOpensDetailUrl() {
        DetailBean detail = new DetailBean();
        detail.downloadUrl = "http://127.0.0.1/download";
        DownloadStore.getInstance().saveState(detail);
        view(R.id.fragment_home_subway_download).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/download", opened.getDataString());
    }

    @Test
    public void refreshReloadsListAndDetailOnlyInDebug() {
        int details = count(AppKeyConfig.class);
        int lists = count(ProfileConfig.class);
        view(R.id.fragment_home_subway_refresh).performClick();
        assertEquals(details, count(AppKeyConfig.class));
        assertEquals(lists + 1, count(ProfileConfig.class));

        App.getAppInstance().setDebug(true);
        view(R.id.fragment_home_subway_refresh).performClick();
        assertEquals(details + 1, count(AppKeyConfig.class));
        assertEquals(lists + 2, count(ProfileConfig.class));
    }

    @Test
    public void tenTestTapsTurnDebugOnAndCountStartsAgain() {
        for (int i = 0; i < 9; i++) {
            view(R.id.fragment_home_test).performClick();
        }
        assertFalse(App.getAppInstance().isDebug());
        view(R.id.fragment_home_test).performClick();
        assertTrue(App.getAppInstance().isDebug());

        App.getAppInstance().setDebug(false);
        for (int i = 0; i < 9; i++) {
            view(R.id.fragment_home_test).performClick();
        }
        assertFalse(App.getAppInstance().isDebug());
    }

    @Test
    public void copyIdsToClipboardWithToast() {
        DetailBean detail = new DetailBean();
        detail.douyinId = "dy123";
        detail.kuaishouId = "ks456";
        DownloadStore.getInstance().saveState(detail);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        view(R.id.fragment_home_douyin).performClick();
        assertEquals("dy123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copy_douyin, "dy123"), ShadowToast.getTextOfLatestToast());

        view(R.id.fragment_home_kuaishou).performClick();
        assertEquals("ks456", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_copy_kuaishou, "ks456"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchHandsKeywordToFirstPage() {
        TabPagerFragment pager = showCategories();
        EditText box = (EditText) view(R.id.fragment_home_rechange_search_word);
        SearchListFragment first = (SearchListFragment) pager.presenter.getFragments().get(0);

        box.setText("sword");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("sword", first.presenter.getSearchWord());

        box.setText("shield");
        view(R.id.fragment_home_rechange_search_btn).performClick();
        assertEquals("shield", first.presenter.getSearchWord());

        box.setText("");
        assertEquals("", first.presenter.getSearchWord());

        ViewPager viewPager = pager.viewPager;
        viewPager.setCurrentItem(1);
        box.setText("bow");
        view(R.id.fragment_home_rechange_search_btn).performClick();
        assertEquals(0, viewPager.getCurrentItem());
    }

    @Test
    public void toolButtonStartsAndStopsToolWithOverlayPermission() {
        TextView tool = (TextView) view(R.id.fragment_home_tool);
        ShadowSettings.setCanDrawOverlays(true);
        tool.performClick();
        assertTrue(ToolService.getInstance().isRunning());
        assertEquals(activity.getString(R.string.text_close_tool), tool.getText().toString());

        tool.performClick();
        assertFalse(ToolService.getInstance().isRunning());
        assertEquals(activity.getString(R.string.text_start_tool), tool.getText().toString());
    }

    @Test
    public void toolButtonAsksForOverlayPermissionWithoutIt() {
        ShadowSettings.setCanDrawOverlays(false);
        view(R.id.fragment_home_tool).performClick();
        assertFalse(ToolService.getInstance().isRunning());
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
