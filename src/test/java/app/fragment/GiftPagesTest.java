package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseActivity;
import com.ralrivia.cctool.activity.InitActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.bean.gift.GiftDetailBean;
import app.client.core.net.api.CategoryConfig;
import app.client.core.net.api.ProfileConfig;
import app.download.store.DownloadStore;
import app.home.ui.HomeFragment;
import app.lib.core.http.model.PhotoBean;
import app.net.request.RequestCore;
import app.web.WebViewFragment;

/**
 * Gift pages: tabs, list, item actions, detail, web page, pictures. Answers are handed to the
 * app's own requests and listeners (requests cannot reach the network: hidden strings).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPagesTest {

    private static void answer(RequestCore<?> request, String json) {
        ((app.net.request.BaseRequest<?>) request).handleResponse("{\"\":" + json + "}");
        ShadowLooper.idleMainLooper();
    }

    /** The home screen with its tab pager built from the given categories (null: the list request failed). */
    private static TabPagerFragment tabsOf(String categories) {
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.pageFragment;
        for (RequestCore<?> request : new ArrayList<>(home.presenter.requests)) {
            if (request instanceof ProfileConfig) {
                answer(request, categories == null ? "{\"code\":500}" : "{\"code\":0,\"data\":" + categories + "}");
            }
        }
        return (TabPagerFragment) home.getChildFragmentManager().findFragmentById(R.id.layout_frame);
    }

    private static SearchListFragment page(TabPagerFragment tabs, int index) {
        return (SearchListFragment) tabs.presenter.getFragments().get(index);
    }

    private static GiftDetailBean gift(String reward, String code) {
        GiftDetailBean gift = new GiftDetailBean();
        gift.reward = reward;
        gift.code = code;
        gift.url = code;
        gift.detailId = "d-" + reward;
        return gift;
    }

    private static boolean emptyTextShown(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.data_none), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty() && found.get(0).isShown();
    }

    private static Activity host(Class<? extends Activity> host, Class<?> page) {
        Intent intent = new Intent().putExtra("", page.getName());
        return Robolectric.buildActivity(host, intent).setup().get();
    }

    @Test
    public void tabsFollowSavedCategoriesAndSelectingSearchesThePage() {
        TabPagerFragment tabs = tabsOf("[{\"id\":1,\"title\":\"Daily\"},{\"id\":2,\"title\":\"Vip\"}]");
        assertEquals(3, tabs.tabStrip.getChildCount());
        assertEquals("Vip", ((TextView) tabs.tabStrip.getChildAt(2)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getView().findViewById(R.id.fragment_gift_tab_scroll).getVisibility());

        tabs.setKeyword("sword");
        tabs.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("sword", page(tabs, 2).presenter.getSearchWord());
        assertEquals(2, tabs.presenter.getCurrentIndex());

        SearchListFragment before = page(tabs, 0);
        tabs.onRefresh();
        assertEquals(3, tabs.presenter.getFragmentCount());
        assertTrue(before != page(tabs, 0));
        assertEquals(0, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void noCategoriesHidesTheTabStrip() {
        TabPagerFragment tabs = tabsOf("[]");
        assertEquals(1, tabs.tabStrip.getChildCount());
        assertEquals(View.GONE, tabs.getView().findViewById(R.id.fragment_gift_tab_scroll).getVisibility());
    }

    @Test
    public void listShowsEachPageInTheItemLayoutAndEmptyText() {
        SearchListFragment list = page(tabsOf("[]"), 0);
        CategoryConfig request = new CategoryConfig();
        assertEquals("10", request.params.pageSize);
        request.setListener(list.presenter.pageListener);
        answer(request, "{\"code\":0,\"data\":{\"list\":[{\"reward\":\"100 gold\",\"subwayTitle\":\"For all\"}]}}");
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 320, 480);
        assertEquals(1, list.mData.size());
        View item = list.recyclerView.getChildAt(0);
        assertEquals("100 gold", ((TextView) item.findViewById(R.id.fragment_gift_item_reward)).getText().toString());
        assertEquals(View.GONE, list.emptyView.getVisibility());

        answer(request, "{\"code\":0,\"data\":{\"list\":[]}}");
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(list.getString(R.string.data_none), list.emptyView.getText().toString());
    }

    @Test
    public void newSearchWordResetsThePages() {
        SearchListFragment list = page(tabsOf("[]"), 0);
        ArrayList<GiftDetailBean> full = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            full.add(gift("r" + i, null));
        }
        list.showPage(1, full);
        list.presenter.page = 2;
        list.showPage(2, full);
        assertEquals(20, list.mData.size());

        list.search("axe");
        assertTrue(list.mData.isEmpty());
        assertTrue(list.searchPending);
        assertEquals(1, list.presenter.page);
        assertEquals("axe", list.presenter.getSearchWord());

        list.showPage(1, full);
        list.search("axe");
        assertEquals(10, list.mData.size());
    }

    private static View shownItem(SearchListFragment list, GiftDetailBean gift) {
        ArrayList<GiftDetailBean> one = new ArrayList<>();
        one.add(gift);
        list.showPage(1, one);
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 320, 480);
        return list.recyclerView.getChildAt(0);
    }

    @Test
    public void codeItemCopiesWhileQuotaLastsThenAsksToSearch() {
        // the count shares its hidden key with the saved list: no list is saved here
        SearchListFragment list = page(tabsOf(null), 0);
        DownloadStore.getInstance().getState().maxCount = 1;
        View item = shownItem(list, gift("gold", "CODE-1"));
        TextView action = item.findViewById(R.id.fragment_gift_item_copy);
        assertEquals(list.getString(R.string.text_copy_code), action.getText().toString());

        action.performClick();
        ClipboardManager clipboard = (ClipboardManager) list.context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, DownloadStore.getInstance().getCount());

        action.performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_title);
        assertEquals(list.getString(R.string.dlg_goto_search_title), title.getText().toString());
    }

    @Test
    public void itemWithoutCodeOpensItsLinkAndClickOpensDetail() {
        SearchListFragment list = page(tabsOf("[]"), 0);
        GiftDetailBean gift = gift("gold", null);
        gift.url = "http://127.0.0.1/gift";
        gift.rechargeSearch = "";
        View item = shownItem(list, gift);
        TextView action = item.findViewById(R.id.fragment_gift_item_copy);
        assertEquals(list.getString(R.string.text_review), action.getText().toString());

        action.performClick();
        Intent opened = shadowOf(list.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/gift", opened.getDataString());

        item.performClick();
        Intent detail = shadowOf(list.activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void detailPageInItsHostShowsTheGiftAndGoesBack() {
        BaseActivity activity = (BaseActivity) host(BaseActivity.class, GiftDetailFragment.class);
        GiftDetailFragment page = (GiftDetailFragment) activity.pageFragment;
        GiftDetailBean gift = gift("gold", "CODE-2");
        gift.name = "Starter pack";
        gift.category = "Daily";
        page.showDetail(gift);
        assertEquals("Starter pack", ((TextView) activity.findViewById(R.id.layout_gift_detail_header_name)).getText().toString());
        assertEquals("Daily", ((TextView) activity.findViewById(R.id.layout_gift_detail_header_category)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_gift_detail_bottom_btn).getVisibility());

        page.showDetail(gift("gold", null));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_gift_detail_bottom_btn).getVisibility());
        page.showDetail(null);
        assertEquals(View.GONE, page.webView.getVisibility());
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "", "");
        assertTrue(emptyTextShown(activity));

        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndShowsErrors() {
        TransparentActivity activity = (TransparentActivity) host(TransparentActivity.class, WebViewFragment.class);
        WebViewFragment page = (WebViewFragment) activity.pageFragment;
        assertEquals(page.presenter.getArgument(), shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.webView.getSettings().getMixedContentMode());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_back).getVisibility());

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "", "");
        assertTrue(emptyTextShown(activity));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturesOnePerPageAndATapCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ArrayList<PhotoBean> photos = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png"}) {
            PhotoBean photo = new PhotoBean();
            photo.url = url;
            photos.add(photo);
        }
        PicturePagerFragment page = new PicturePagerFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("", photos);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.layout_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.measure(0, 0);
        pager.layout(0, 0, 320, 480);
        assertTrue(pager.getChildAt(0) instanceof uk.co.senab.photoview.PhotoView);
        int shown = pager.getChildCount();
        page.refreshData();
        pager.measure(0, 0);
        pager.layout(0, 0, 320, 480);
        assertEquals(shown, pager.getChildCount());

        page.onTap();
        assertTrue(activity.isFinishing());
    }
}
