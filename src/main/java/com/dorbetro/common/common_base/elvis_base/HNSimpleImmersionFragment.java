package com.dorbetro.common.common_base.elvis_base;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.h;

/**
 * Forwards lifecycle, configuration, hidden-state and visibility callbacks to immersionHelper.
 */
public abstract class HNSimpleImmersionFragment extends Fragment implements com.gyf.immersionbar.components.c_2 {
    private com.gyf.immersionbar.components.d_2 immersionHelper;

    public HNSimpleImmersionFragment() {
        // Created in the constructor so it exists before any forwarded callback.
        this.immersionHelper = new com.gyf.immersionbar.components.d_2(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.immersionHelper.a(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.immersionHelper.a(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.immersionHelper.a();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.immersionHelper.a(hidden);
    }

    @Override
    public boolean h() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.immersionHelper.b(isVisibleToUser);
    }

    @Override
    public void e() {
        final h immersionBar = h.a(this);
        immersionBar.c(true);
        immersionBar.l();
    }
}
