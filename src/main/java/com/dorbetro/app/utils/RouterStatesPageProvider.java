/*
 * Builds the fixed list of six home-screen router status entries. Each entry has a localized title
 * from the application context, an icon, a numeric type and null content.
 */
package com.dorbetro.app.utils;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterStatesPageData;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * PackageName: com.dorbetro.app.utils
 * Description: 首页路由状态列表provider
 */
public class RouterStatesPageProvider {
    /**
     * A new list with new entries is built on every call, so changes one caller makes do not reach
     * other callers.
     */
    public static List<MRouterStatesPageData> getRouterStatesPages() {
        List<MRouterStatesPageData> pages = new ArrayList<>();
        // Type numbers follow creation order, 1 to 6, and do not depend on position in the
        // returned list.
        MRouterStatesPageData connectedDevicePage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_devices)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.conneced_devices_num))
                .setType(1);

        MRouterStatesPageData netspeedSettingPage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_adjust_singal)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.singal_controll))
                .setType(2);

        MRouterStatesPageData visitorWifiSettingPage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_guest_wifi)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.visitor_wifi_setting))
                .setType(3);

        MRouterStatesPageData internetSettingPage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_router_surfing)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.net_surfing_setting))
                .setType(4);

        MRouterStatesPageData securitySettingPage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_router_security)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.router_security_setting))
                .setType(5);
        
        MRouterStatesPageData routerManagerPage = new MRouterStatesPageData()
                .setContent(null)
                .setIcon(R.drawable.ic_router_manager)
                .setTitle(CommonBaseApplication.appContext.getString(R.string.router_manager))
                .setType(6);

        // List order differs from type order. Types 1, 4 and 6 come first, then 2, 3 and 5, so the
        // connected devices, internet setting and router manager entries lead.
        pages.add(connectedDevicePage);
        pages.add(internetSettingPage);
        pages.add(routerManagerPage);

        pages.add(netspeedSettingPage);
        pages.add(visitorWifiSettingPage);
        pages.add(securitySettingPage);
        return pages;
    }
}
