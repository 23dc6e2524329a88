package com.valretec.webview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valretec.webview.view.DWebView;

/**
 * Shows the page of the "url" argument in a DWebView. The page sends commands with
 * window.webview.post(command, paramsJson); they go through CommandDispatcher and the answer
 * comes back to the page function named by the params' "callbackname".
 */
public abstract class BaseWebViewFragment extends BaseFragmentForWebView {
    protected DWebView webView;

    /**
     * 1 = common pages (CommonWebFragment), 2 = account pages (AccountWebFragment).
     */
    public abstract int getWebType();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages shown outside the main process reach its commands through the AIDL service.
        if (!ProcessUtils.isMainProcess(getContext(), android.os.Process.myPid())) {
            CommandDispatcher.getInstance().connect(getContext().getApplicationContext(), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new DWebView(getContext());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void post(String command, String params) {
                CommandDispatcher.getInstance().dispatch(getContext(), getWebType(), command, params, webView, null);
            }
        }, "webview");
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView = root;
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return contentView;
    }

    /**
     * Back goes to the previous page while there is one.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
