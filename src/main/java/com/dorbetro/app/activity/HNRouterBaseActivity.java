package com.dorbetro.app.activity;

import android.content.res.Resources;

/**
 * Base of the screens that host one fragment (createRootFragment) or their own layout.
 */
public class HNRouterBaseActivity extends HNSkinBaseActivity {

    protected Resources getAppResources() {
        return provideResources();
    }

    protected void initImmersionBar() {
    }
}
