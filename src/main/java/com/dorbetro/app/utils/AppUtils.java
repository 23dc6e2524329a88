package com.dorbetro.app.utils;

import com.dorbetro.app.mqtt.DeviceInfo;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.utils.MmkvStore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Ids of this user and this phone, as the screens send them to the server (field bindingMac) or
 * compare them with the router's device list.
 */
public class AppUtils {

    /**
     * The signed-in user's id (saved at login).
     */
    public static String getUserId() {
        return MmkvStore.getUserId();
    }

    /**
     * The id of this app on this phone.
     */
    public static String getAppKey() {
        return DeviceInfo.getDeviceUuid();
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getLocalIp() {
        return DeviceInfo.getIpAddress(CommonBaseApplication.appContext);
    }

    /**
     * The Wi-Fi MAC of this phone as "aa:bb:cc:dd:ee:ff", or "" when it has no Wi-Fi interface: the one the Wi-Fi
     * connection reports where the system hands it out (newer systems report a placeholder), else wlan0's.
     */
    public static String getLocalMac() {
        try {
            WifiManager wifi = (WifiManager) CommonBaseApplication.appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress())) {
                return info.getMacAddress();
            }
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
