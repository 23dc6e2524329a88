/*
 * Reports whether any network the system lists is in state CONNECTED, logging a warning when it
 * finds one.
 */
package com.dorbetro.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorbetro.common.shake.LogUtil;

/**
 * 网络帮助类
 */
public class NetworkInfoUtils {

    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            // A null context counts as connected. A missing ConnectivityManager or an empty
            // network list gives false instead.
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Scans every network, not just the active one, so a connected network that is not the
            // default still counts.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            //判断可用网
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        LogUtil.logWarn("NetWorkTypeUtils", "the net is ok");
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
