/*
 * Static helpers that read device and app facts from Android: the app version name, model, OS
 * release, a first IPv4 address and a device id derived from Build fields. None of them keep
 * state, and each call reads the system again.
 */
package com.dorbetro.app.mqtt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo {
    public static String getAppVersionName(Context context) {
        // Returns an empty string, never null, when the package lookup fails.
        PackageInfo pi = getPackageInfo(context);
        if (pi == null) {
            return "";
        } else {
            return pi.versionName;
        }
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager(context);
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageManager getPackageManager(Context context) {
        return context.getApplicationContext().getPackageManager();
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        // "35" followed by seven digits, each being a Build field's length modulo 10; for example,
        // a BOARD of length 13 contributes the digit 3. The same hardware fields always give the
        // same string.
        String m_szDevIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        try {
            // SERIAL is read by reflection. Its hashCode becomes the low 64 bits of the UUID and
            // the field string's hashCode the high bits. Any exception switches to hashing the
            // literal "serial", so the id then depends on Build fields only.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
        }
    }

    /**
     * 获取ip地址
     *
     * @return ip地址
     */
    public static String getIpAddress(Context context) {
        String ipAddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); ipAddress == null && en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enAddress.nextElement();
                    if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ipAddress;
    }

    public static String getDeviceUuid() {
        // Same value as getDeviceId, recomputed on each call.
        return getDeviceId();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

}
