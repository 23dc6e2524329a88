/*
 * Fragment base that forwards lifecycle and visibility callbacks to ImmersionBar's
 * SimpleImmersionProxy, which drives when initImmersionBar is invoked. The default
 * initImmersionBar makes content fit system windows.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;

public abstract class HNSimpleImmersionFragment extends Fragment implements SimpleImmersionOwner {
    private SimpleImmersionProxy immersionHelper;

    public HNSimpleImmersionFragment() {
        // Created in the constructor so every forwarded callback finds it present.
        this.immersionHelper = new SimpleImmersionProxy(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.immersionHelper.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.immersionHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.immersionHelper.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.immersionHelper.onHiddenChanged(hidden);
    }

    @Override
    public boolean immersionBarEnabled() {
        // Exposed to the proxy through SimpleImmersionOwner; always true here unless a subclass
        // overrides it.
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded because pager-hosted fragments change visibility through this hint rather than
        // hide and show.
        this.immersionHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void initImmersionBar() {
        final ImmersionBar immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(true) keeps content from drawing under the status bar.
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }
}
