/*
 * Opens the first Wi-Fi password setup for a router. start puts the router's details into the
 * launching Intent, and the hosted ChangedOriginWifiPswFragment reads them from there.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.fragment.ChangedOriginWifiPswFragment;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 首次设置 Wi-Fi 密码; the fragment reads the bound router from the extra "router_info"
 */
public class ChangedOriginWifiPswActivity extends HNRouterBaseActivity implements EventMarker {

    public static void start(BaseView view, MUnBindRouterInfo routerInfo) {
        Intent intent = new Intent(view.getActivity(), ChangedOriginWifiPswActivity.class);
        // The fragment reads the router under this exact key, so the two must stay equal.
        intent.putExtra("router_info", routerInfo);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new ChangedOriginWifiPswFragment();
    }
}
