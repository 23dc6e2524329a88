package com.valretec.webview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.Map;

/**
 * WebView of the web pages: JavaScript on, links open in place, and command answers are handed to
 * the page function named by the answer's "callbackname".
 */
public class DWebView extends WebView {

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /**
     * Calls callbackname(json) in the page; json is the whole answer.
     */
    public void handleCallback(String json) {
        Map result = new Gson().fromJson(json, Map.class);
        Object name = result == null ? null : result.get("callbackname");
        if (name != null && !TextUtils.isEmpty(name.toString())) {
            evaluateJavascript(name + "(" + json + ")", null);
        }
    }
}
