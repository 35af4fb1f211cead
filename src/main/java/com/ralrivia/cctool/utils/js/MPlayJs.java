/*
 * Holds the text a WebView page reads through getContent, the one method exposed to JavaScript.
 * setContent replaces the text, and release empties it and drops the activity.
 */
package com.ralrivia.cctool.utils.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * 页面的JavaScript接口: 页面从这里读取礼包内容
 */
public class MPlayJs {

    private Activity activity;
    private String content = "";

    public MPlayJs(Activity activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @JavascriptInterface
    public String getContent() {
        return content;
    }

    public void release() {
        activity = null;
        content = "";
    }
}
