/*
 * Hosts one web page in a fragment picked from the launch intent. The static starters pack the
 * title, url and level extras. createRootFragment turns level 1 into a CommonWebFragment and any
 * other level into an AccountWebFragment, keeping that fragment in currentFragment so key presses
 * reach it before the activity.
 */
package com.dorbetro.app.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.valretec.webview.AccountWebFragment;
import com.valretec.webview.BaseWebViewFragment;
import com.valretec.webview.CommonWebFragment;

public class WebActivity extends HNRouterBaseActivity {
    private BaseWebViewFragment currentFragment;

    public static void startWeb(Context context, String url) {
        startWebWithLevel(context, "", url, 1);
    }

    public static void startWebWithTitle(Context context, String title, String url) {
        startWebWithLevel(context, title, url, 1);
    }

    /**
     * Level 1 selects the common web fragment and every other value selects the account one. A
     * Service has no task of its own, so the new-task flag is needed for startActivity to succeed
     * when called from one.
     */
    public static void startWebWithLevel(Context context, String title, String url, int level) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("level", level);
        if (context instanceof Service) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void initImmersionBar() {
        // Gives a transparent status bar with dark icons and a transparent navigation bar;
        // keyboardEnable keeps content above the soft keyboard, and nothing takes effect until
        // init is called.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true);
        immersionBar.transparentStatusBar();
        immersionBar.navigationBarColor(R.color.transparent);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web fragment gets the key first, and if it reports the key handled the activity
        // stops there. Until createRootFragment has run the field is null, so keys go straight to
        // the base activity.
        if (currentFragment != null && currentFragment instanceof BaseWebViewFragment) {
            if (currentFragment.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Fragment createRootFragment() {
        // A missing level extra defaults to 1 and gives the common fragment; level 2, or even 0,
        // builds the account fragment. A missing url extra is passed on as null.
        int level = getIntent().getIntExtra("level", 1);
        String url = getIntent().getStringExtra("url");
        if (level == 1) {
            currentFragment = CommonWebFragment.newInstance(url);
        } else {
            currentFragment = AccountWebFragment.newInstance(url);
        }
        return currentFragment;
    }

}
