/*
 * Displays a gift's details: a header with its name and optional category, a WebView whose
 * JavaScript bridge receives the gift content, and a bottom button that copies the gift code. The
 * presenter hands a GiftDetailBean to showDetail, which fills the header, passes the content to
 * the bridge and loads currentUrl. The WebView clients record each started or finished page in
 * currentUrl and send load failures, HTTP 404/500 on that page, and matching titles on older
 * Android versions to showError; a finished load calls showContent. onViewCreated must run before
 * showDetail because it binds the views and creates the bridge, and onDestroy later tears down
 * cookies, the WebView and the bridge.
 */
package app.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.download.store.DownloadStore;
import app.ui.base.BaseFragment;
import app.bean.gift.GiftDetailBean;
import app.nav.ActivityLauncher;
import app.ui.search.ListPageFragment;
import app.util.IntentHelper;
import app.base.common.component.keys.ResourceKeys;
import app.view.search.GiftDetailView;
import app.core.floating.detail.FloatingDetailActivity;

import java.net.HttpURLConnection;

/**
 * Shows the details of a gift in a WebView.
 */
public class GiftDetailFragment extends BaseFragment<ListPageFragment> implements GiftDetailView {

    private MPlayJs playJs;

    public WebView webView;
    private WebSettings settings;

    private TextView nameView;
    private TextView categoryView;
    private TextView bottomButton;

    /**
     * Shared between the WebView callbacks and showDetail: page start and finish overwrite it,
     * onMainFrameHttpError compares request URLs against it, and showDetail loads it.
     */
    private String currentUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Puts the gift id, a boolean and an integer into one Intent. When floating is true, the
     * intent's class is set to BaseForFloatingActivity and FloatingDetailActivity is passed to the
     * launcher; otherwise this fragment class is passed.
     */
    public static void launch(Context context, String giftId, boolean floating) {
        Intent intent = new Intent();
        if (floating) {
            intent.setClass(context, BaseForFloatingActivity.class);
        }
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), giftId);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.launchWithIntent(context, floating ?
                FloatingDetailActivity.class : GiftDetailFragment.class,
                intent);
    }

    /**
     * Non-floating shortcut for launch.
     */
    public static void start(Context context, String giftId) {
        launch(context, giftId, false);
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_detail);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        nameView = view.findViewById(R.id.layout_gift_detail_header_name);
        categoryView = view.findViewById(R.id.layout_gift_detail_header_category);
        bottomButton = view.findViewById(R.id.fragment_gift_detail_bottom_btn);
        bottomButton.setOnClickListener(this::onBottomButtonClick);
        webView = view.findViewById(R.id.layout_webview);
        // Must follow the WebView lookup, because configureWebView dereferences webView straight
        // away.
        configureWebView();
    }

    /**
     * If DownloadStore allows another task, copies the current result's code to the clipboard,
     * records it under a key pair and increments the store's count, so later clicks see the new
     * total. Otherwise it records a different key pair and opens the search dialog without
     * changing the count.
     */
    private void onBottomButtonClick(View v) {
        if (DownloadStore.getInstance().canStartTask()) {
            GiftDetailBean bean = presenter.getCurrentResult();
            IntentHelper.copyToClipboard(activity, bean.code, true);
            ResourceKeys.registerWithKey(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}), bean.code);
            DownloadStore.getInstance().incrementCount();
        } else {
            ResourceKeys.register(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showGotoSearchDialog(activity);
        }
    }

    /**
     * Creates the CookieSyncManager instance before wiping every cookie from the process-wide
     * CookieManager, so cookies of any other WebView in the app are cleared too.
     */
    public void clearCookies() {
        // noinspection deprecation
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
    }

    private void configureWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With the waive flag set to true, the renderer's priority is dropped while this
            // WebView is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        settings = webView.getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File and content access stay enabled, but pages loaded from file URLs can read neither
        // other file URLs nor any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Remote debugging follows the app's debuggable flag, so only debuggable builds expose
        // page contents to DevTools.
        WebView.setWebContentsDebuggingEnabled(
                (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);
        settings.setBlockNetworkLoads(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setAppCacheEnabled(false);
        // Every load goes to the network, so a re-shown detail never shows a stale cached page.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        // Text scaling is pinned at 100 percent with zoom disabled, so the page keeps the layout
        // it defines.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName(StringDecoder.decode(new byte[]{}, new byte[]{}));

        settings.setPluginState(WebSettings.PluginState.ON);

        // Runs after the defaults above, so it can change any of them; only the layout algorithm
        // set next comes after it.
        applySettings(settings);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // A true result from shouldInterceptResource skips the default resource handling.
                if (!shouldInterceptResource(view, url)) {
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Set on both start and finish, so after a redirect it holds the final URL that
                // onMainFrameHttpError compares with.
                currentUrl = url;
                onPageFinishedHook(view, url);
            }

            @Override
            public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                currentUrl = url;
                onPageStartedHook(webView, url, favicon);
            }

            @Override
            public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onPageError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                onMainFrameHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // The version check guards backToSafety, which needs API 27. Passing true
                // navigates away from the flagged page and allows a report to be sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    callback.backToSafety(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A true result from the hook returns null, which leaves the request to the
                // WebView's normal loading.
                if (!shouldInterceptWebRequest(view, request)) {
                    return super.shouldInterceptRequest(view, request);
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result tells the WebView the URL was handled here and must not be loaded.
                if (!shouldOverrideUrl(view, url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles are checked after the default handling, as a fallback for error pages
                // that the error callbacks do not report.
                handleErrorTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });

        // The bridge is created once per configuration, receives gift content from showDetail, and
        // is released in onDestroy.
        playJs = new MPlayJs(activity);
        webView.addJavascriptInterface(playJs, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Only host lookup, connection and timeout failures switch to the error state; for example,
     * ERROR_HOST_LOOKUP calls showError, while other codes leave the view as it is.
     */
    public void onPageError(final WebView webView, int errorCode, String description, String failingUrl) {
        // An error occurred
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showError();
        }
    }

    /**
     * Only the main page counts: a 404 on an image whose URL differs from currentUrl is ignored,
     * while a 500 on currentUrl shows the error state.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onMainFrameHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Show the error state when the current page answers with 404 or 500
        final int statusCode = errorResponse.getStatusCode();
        if (request.getUrl().toString().equals(currentUrl)
                && (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode)) {
            showError();
        }
    }

    public void onPageFinishedHook(WebView webView, String url) {
        // Each finished page load switches the fragment to its content state.
        showContent();
    }

    public void onPageStartedHook(WebView webView, String url, Bitmap favicon) {

    }

    /**
     * This hook and the two below return false here, which keeps the WebView's default behaviour;
     * overriding them to return true takes over the matching event.
     */
    public boolean shouldInterceptResource(WebView webView, String url) {
        return false;
    }

    public boolean shouldInterceptWebRequest(WebView webView, WebResourceRequest request) {
        return false;
    }

    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    /**
     * Below Android M, shows the error state if the title contains any of three decoded strings;
     * on M and later, titles are never checked.
     */
    private void handleErrorTitle(WebView webView, String title) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && (title.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || title.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || title.contains(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            showError();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back walks the WebView history first and returns true while pages remain; with no
        // history it finishes the activity and returns false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        activity.finish();
        return false;
    }

    // Hook for extra WebSettings; does nothing here.
    private void applySettings(WebSettings webSettings) {
    }

    @Override
    public void onDestroy() {
        // Teardown order: cookies are cleared, then the WebView is blanked, emptied, stopped,
        // destroyed and nulled so that no later call reaches a destroyed view; the bridge is
        // released last.
        super.onDestroy();
        clearCookies();
        if (null != webView) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (null != playJs) {
            playJs.release();
        }
    }

    @Override
    public void showDetail(GiftDetailBean bean) {
        // A null bean hides the WebView and the button but leaves the header text as it was.
        if (null != bean) {
            webView.setVisibility(View.VISIBLE);
            nameView.setText(bean.name);
            // An empty string stands in for missing content, so the bridge never receives null.
            playJs.setContent(TextUtils.isEmpty(bean.content) ? "" : bean.content);
            // Loads whichever page last started or finished, as recorded by the client callbacks.
            webView.loadUrl(currentUrl);
            if (TextUtils.isEmpty(bean.category)) {
                categoryView.setVisibility(View.GONE);
            } else {
                categoryView.setVisibility(View.VISIBLE);
                categoryView.setText(bean.category);
            }
            // The button is shown only when the bean has a code, which is what onBottomButtonClick
            // copies.
            if (bean.hasCode()) {
                bottomButton.setVisibility(View.VISIBLE);
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        } else {
            webView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
