/*
 * Tab screen for internet access settings, with a broadband dialing tab and a static IP tab, each
 * backed by its own child fragment. onInitData reads the router serial and WAN type from the
 * arguments before the base setup runs, and getFragment passes them to whichever child fragment a
 * tab asks for.
 */
package com.dorbetro.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.R;
import com.dorbetro.app.views.MTabData;

import java.util.ArrayList;
import java.util.List;

/**
 * 上网设置主界面(宽带拨号、静态IP地址)
 */
public class NetSurfingTabConfigFragment extends HNBaseTabLayoutFragment {

    private String routerSn;
    private String wanType;
    @Override
    protected void onInitData() {
        // The arguments are read before super.onInitData, so routerSn and wanType are already set
        // for any tab the base setup builds.
        initArguments();
        super.onInitData();
    }

    protected void initArguments() {
        Bundle arguments = getArguments();

        // Without arguments both fields stay null and are passed on as null.
        if(arguments!=null){
            routerSn = arguments.getString("new_router_sn");
            wanType = arguments.getString("wanType");
        }
    }

    @Override
    protected int getSelectedTabTextColorRes() {
        return R.color.common_app_black;
    }

    @Override
    protected boolean isAnimated() {
        return false;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.net_surfing_config_title);
    }

    @Override
    protected Fragment getFragment(int index) {
        // Indexes 0 and 1 follow the order of getTabDataList; any other index returns null.
        Fragment targetFragment = null;
        switch (index) {
            case 0:
                targetFragment = DialNetSettingFragment.newInstance(routerSn, wanType);
                break;
            case 1:
                targetFragment = StaticIpAddressFragment.newInstance(routerSn, wanType);
                break;
        }
        return targetFragment;
    }

    @Override
    protected List<MTabData> getTabDataList() {
        // The list order gives the tab indexes that getFragment maps: 0 is wide band and 1 is
        // static IP.
        List<MTabData> data = new ArrayList<>();
        data.add(new MTabData(getString(R.string.wide_band_deal), "wide_band"));
        data.add(new MTabData(getString(R.string.static_ip), "static_ip"));
        return data;
    }
}
