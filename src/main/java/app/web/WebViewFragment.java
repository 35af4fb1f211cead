/*
 * Hosts a WebView in a fragment: onViewCreated finds the views, configures WebSettings, and
 * installs a WebViewClient and a WebChromeClient whose callbacks forward into overridable hooks
 * such as interceptResource, interceptRequest, shouldOverrideUrl, onPageStart, onPageLoaded and
 * configureSettings. loadStartUrl loads the presenter's argument as the URL. currentUrl, updated
 * when each page starts and finishes, lets handleHttpError tell main-page failures from
 * sub-resource ones; network errors, HTTP 404/500 and, below Android M, title keywords lead to
 * showErrorPage. Scripts run on the main thread, back presses walk history before finishing the
 * activity, and onDestroy clears cookies and tears down the WebView.
 */
package app.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.activity.TransparentActivity;
import com.ralrivia.danke.R;

import app.StringDecoder;
import app.detail.args.DetailArgs;
import app.ui.base.BaseFragment;
import app.nav.ActivityLauncher;

import java.net.HttpURLConnection;

/**
 * 自定义的WebView界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewFragment extends BaseFragment<DetailArgs> {
    private static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * The flag picks the host activity: BaseForFloatingActivity when opened from the copy button,
     * otherwise TransparentActivity; the URL and a false flag go in as extras under decoded keys
     * before ActivityLauncher starts it with this fragment class.
     */
    public static void startWebActivity(Context context, String url, boolean fromCopyButton) {
        Intent intent = new Intent();
        intent.setClass(context, fromCopyButton ? BaseForFloatingActivity.class : TransparentActivity.class);
        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), url);
        intent.putExtra(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}), false);
        ActivityLauncher.launchWithIntent(context, WebViewFragment.class, intent);
    }

    /**
     * Same as startWebActivity with fromCopyButton false, so the TransparentActivity host is used.
     */
    public static void start(Context context, String url) {
        startWebActivity(context, url, false);
    }

    private WebSettings webSettings;

    public WebView webView;
    private TextView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    public String getPageName() {
        return StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isCacheEnabled() {
        return true;
    }

    @Override
    public void loadStartUrl() {
        super.loadStartUrl();

        // The presenter's argument is passed straight to the WebView as the URL.
        loadUrl(presenter.getArgument());
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View contentView) {
        super.onViewCreated(inflater, contentView);
        backButton = contentView.findViewById(R.id.fragment_back);
        // The back button is shown only when the presenter reports that the title is not visible.
        backButton.setVisibility(presenter.isTitleVisible() ? View.GONE : View.VISIBLE);

        webView = contentView.findViewById(R.id.layout_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setRendererPriorityPolicy第二个参数，如果为true，则当WebView不可见时，它的渲染进程的优先级降为WAIVED
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        webSettings = webView.getSettings();

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // File URLs can be opened, but scripts in them cannot read other files or cross-origin
        // content.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // This is a process-wide static switch; remote debugging follows the app's debuggable
        // flag, so it is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https页面只加载http的图片等资源，不加载http脚本
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts call window.open without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit; zoom is off and text zoom fixed at 100 so the system font scale does not resize
        // page text.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Runs after the defaults so a subclass can change any of them, except the layout
        // algorithm set just below, which always overrides what the hook chose.
        configureSettings(webSettings);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                if (interceptResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both page start and finish record the URL, so currentUrl holds the latest
                // main-frame URL for handleHttpError to compare against.
                currentUrl = url;
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                onPageStart(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                handleLoadError(view, errorCode, description, failingUrl);
            }


            // HTTP errors arrive for any resource, not just the main page, so handleHttpError
            // filters them by URL.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(
                    WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                handleHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the default handling runs, which cancels loads that have SSL errors.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // backToSafety(true) sends the user back to a safe page and reports the hit; on
                // older versions the callback is not used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // 返回安全页面
                    callback.backToSafety(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (interceptRequest(view, request)) {
                    // A null response means the WebView fetches the resource itself.
                    return null;
                }

                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only this String overload consults shouldOverrideUrl; the WebResourceRequest
                // overload below just calls super.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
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

                // The title check is the only error signal taken from the chrome client.
                checkTitleError(view, title);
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

        // A tap on the back button closes the page through closePage.
        backButton.setOnClickListener(this::onRetryClick);
    }

    public void runScript(String script) {
        runScriptWithCallback(script, null);
    }

    /**
     * The work is wrapped in a Runnable so it can be posted when called off the main thread; the
     * webView check runs at execution time, so a script posted just before onDestroy clears
     * webView is silently dropped.
     */
    public void runScriptWithCallback(final String script, final ValueCallback callback) {

        // 在主线程中执行脚本
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    // evaluateJavascript exists from KitKat and a null callback is replaced by an
                    // empty one; below KitKat the script goes through loadUrl, which runs it only
                    // if it is a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (null == callback) {
                            WebViewFragment.this.webView.evaluateJavascript(script, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                }
                            });
                        } else {
                            WebViewFragment.this.webView.evaluateJavascript(script, callback);
                        }
                    } else {
                        webView.loadUrl(script);
                    }
                }
            }
        };

        // Comparing loopers tells whether the caller is already on the main thread, where the
        // script can run at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            postToMainThread(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Throws if called before onViewCreated or after onDestroy, because webView is null then.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when a history entry was consumed; otherwise it finishes the host activity
        // and returns false.
        if (webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }

        activity.finish();
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only failures for the current main page show the error page; a failing sub-resource such
        // as an image is ignored, as are other status codes such as 403.
        int statusCode = errorResponse.getStatusCode();
        //判断访问的是否是主页面
        if (request.getUrl().toString().equals(currentUrl)) {
            if (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode) {
                //请求失败常见的错误代码这里判断的是404、500错误

                //展示错误页面
                showErrorPage();
            }
        }
    }

    /**
     * Null until the first page starts; compared by exact string equality, so a URL that differs
     * even by a trailing slash is treated as a sub-resource.
     */
    private String currentUrl;

    public void handleLoadError(WebView view, int errorCode, String description, String failingUrl) {
        // 主机无法解析(-2)、连接失败(-6)或超时(-8)时展示错误页面
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showErrorPage();
        }
    }

    /**
     * By default every URL stays in the WebView; an override returning true takes the navigation
     * away from it.
     */
    public boolean shouldOverrideUrl(WebView webview, String url) {
        return false;
    }

    private void checkTitleError(WebView webView, String title) {
        // From Android M on this check is skipped; below it a match on any one of the three
        // decoded keywords shows the error page.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 判断这个错误页面的关键字
            if (title.contains(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})) || title.contains(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{})) || title.contains(StringDecoder.ByteStringDecoder(new byte[]{}, new byte[]{}))) {
                // 展示错误页面
                showErrorPage();
            }
        }
    }

    private void onRetryClick(View view) {
        closePage();
    }

    // 网页加载结束
    public void onPageLoaded(WebView view, String url) {
        // hideLoading runs for every finished page, including pages that ended in an error.
        hideLoading();
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        // 网页开始加载
    }

    public void configureSettings(WebSettings webSettings) {
        // 业务类自行修改设置
    }

    // 返回true时跳过默认的资源加载回调
    public boolean interceptResource(WebView view, String url) {
        return false;
    }

    // 返回true时不经默认处理，直接返回null
    public boolean interceptRequest(WebView view, WebResourceRequest request) {
        return false;
    }

    /**
     * createInstance is called before getInstance as older platforms require; removeAllCookie
     * clears cookies for every WebView in the process, not only this one.
     */
    public void clearCookies() {
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCookies();
        // Content is cleared and loading stopped before destroy, which comes last because a
        // destroyed WebView must not be used; nulling the field lets the null checks in
        // runScriptWithCallback skip later scripts.
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }
}
