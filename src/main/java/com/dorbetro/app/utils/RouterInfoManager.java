/*
 * Keeps the currently selected router in MMKV key-value storage and controls the MQTT service that
 * searches for routers. saveRouterInfo writes five router fields, loadRouterInfo rebuilds a
 * selected item from them, and clearRouterInfo posts an event and then nulls them. The static
 * checks for a selected router, the network and Wi-Fi read the same store or the application
 * context and need no instance. The search service is bound and started from an activity, and is
 * stopped separately through any context.
 */
package com.dorbetro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.mqtt.HNRouterMqttService;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkFormatUtils;
import com.dorbetro.common.utils.ToastUtils;

/**
 * PackageName: com.dorbetro.app.utils
 * Description: 路由信息管理类
 */
public class RouterInfoManager {
    private static volatile RouterInfoManager instance;

    private RouterInfoManager() {
    }

    /**
     * 获得本类的实例
     */
    public static RouterInfoManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (RouterInfoManager.class) {
                if (instance == null) {
                    instance = new RouterInfoManager();
                }
            }
        }
        return instance;
    }


    /**
     * 自动重试之前判断
     */
    public static boolean isRouterSelected() {
        // Only the stored serial number decides whether a router counts as selected. When it is
        // empty, a centred short toast asks the user to connect one.
        if (TextUtils.isEmpty(MmkvStore.getCurrentRouterSn())) {
            ToastUtils.showShortCenter("请连接路由器再进行重试");
            return false;
        }
        return true;
    }

    public static boolean isNetworkConnected() {
        if (!NetworkFormatUtils.isNetworkAvailable(CommonBaseApplication.appContext)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isWifiConnected() {
        if (NetworkFormatUtils.isWifiConnected(CommonBaseApplication.appContext)) {
            return true;
        } else {
            return false;
        }
    }




    /**
     * 保存 router 信息（新添加 router）
     *
     * @param routerInfo 选中的 router
     */
    public void  saveRouterInfo(MRouterListItemData routerInfo) {
        // A null routerInfo throws on its first getter, before any field is written.
        MmkvStore.saveCurrentRouterId(routerInfo.getRtId());
        MmkvStore.saveCurrentRouterSn(routerInfo.getSn());
        MmkvStore.saveCurrentRouterName(routerInfo.getRouterName());
        MmkvStore.saveCurrentRouterMac(routerInfo.getMacAddress());
        MmkvStore.saveCurrentRouterImg(routerInfo.getImageUrl());
    }

    /**
     * 加载 router 信息
     *
     * @return 创建新的 router
     */
    public MRouterListItemData loadRouterInfo() {
        //获取路由 ID
        String routerId = MmkvStore.getCurrentRouterId();
        String routerSn = MmkvStore.getCurrentRouterSn();
        // Both ID and serial number are required, and if either is empty the caller gets null.
        // Name, MAC and image may still be empty in the returned item.
        if (TextUtils.isEmpty(routerId) || TextUtils.isEmpty(routerSn)) {
            return null;
        }
        //获取路由 Name
        String routerName = MmkvStore.getCurrentRouterName();
        //获取路由 Mac
        String routerMac = MmkvStore.getCurrentRouterMac();
        //获取路由 imgUrl
        String routerImg = MmkvStore.getCurrentRouterImg();

        MRouterListItemData loadedData = new MRouterListItemData();
        loadedData.setRtId(routerId);
        loadedData.setSn(routerSn);
        loadedData.setRouterName(routerName);
        loadedData.setMacAddress(routerMac);
        loadedData.setImageUrl(routerImg);
        //保存的默认为选中的路由
        loadedData.setSelect(true);

        return loadedData;
    }


    /**
     * 清空router信息
     */
    public void clearRouterInfo() {
        // Subscribers are notified first, and then each of the five fields written by
        // saveRouterInfo is set to null.
        EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.CLEAR_CURRENT_ROUTER_INFO));
        MmkvStore.saveCurrentRouterId(null);
        MmkvStore.saveCurrentRouterSn(null);
        MmkvStore.saveCurrentRouterName(null);
        MmkvStore.saveCurrentRouterMac(null);
        MmkvStore.saveCurrentRouterImg(null);
    }

    /**
     * 搜索路由器mqtt服务
     */
    public void startRouterSearch(Activity activity, ServiceConnection conn) {
        LogUtil.logWarn("开启Router搜寻Service---------------------------------");
        Intent searchRouterMqttServiceIntent = new Intent(activity, HNRouterMqttService.class);
        // The service is both bound and started. Binding hands the caller a connection through
        // conn, and starting keeps the service running after unbinding until stopRouterSearch is
        // called.
        activity.bindService(searchRouterMqttServiceIntent, conn, Context.BIND_AUTO_CREATE);
        activity.startService(searchRouterMqttServiceIntent);
    }

    /**
     * 停止搜索路由器mqtt服务
     */
    public void stopRouterSearch(Context context) {
        LogUtil.logWarn("停止Router搜寻Service-------------");
        // stopService alone does not end a service that is still bound, so callers that bound
        // through startRouterSearch must also unbind.
        context.stopService(new Intent(context, HNRouterMqttService.class));
    }



}
