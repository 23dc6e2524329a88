/*
 * Describes one device seen by a router and the item type of MConnectedDevicesData. It holds ids,
 * the ip and mac, the name and type, an icon, the status with its time and wifi value, an rtId,
 * wifi fields, and a loginAccountDevice flag.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MRouterDevice extends BaseModel {

    private String devIcon;
    private String devId;
    /**
     * The ip and mac are stored as given, with no format check.
     */
    private String deviceIp;
    private String deviceMac;
    private String deviceName;
    /**
     * The only int among the status fields; deviceStatusTime and deviceStatusWifi are strings, so
     * no parsing happens here.
     */
    private int deviceStatus;
    private String deviceStatusTime;
    private String deviceStatusWifi;
    private String deviceType;
    /**
     * Set to false explicitly, which is also Java's default for a boolean. Only
     * setLoginAccountDevice changes it.
     */
    private boolean loginAccountDevice = false;
    /**
     * Shares its name with the rtId in MRouterListItemData, though nothing here links the two.
     */
    private String rtId;
    /**
     * A String here, while MMqttOfflineItem stores its wifiSwitch as an int, so a value cannot be
     * copied between them without conversion.
     */
    private String wifiSwitch;
    private String wifiType;

    public String getDevIcon() {
        return devIcon;
    }

    public String getDevId() {
        return devId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getDeviceStatusTime() {
        return deviceStatusTime;
    }

    public String getDeviceStatusWifi() {
        return deviceStatusWifi;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getRtId() {
        return rtId;
    }

    public String getWifiSwitch() {
        return wifiSwitch;
    }

    public String getWifiType() {
        return wifiType;
    }

    public boolean isLoginAccountDevice() {
        return loginAccountDevice;
    }

    public void setDevIcon(String devIcon) {
        this.devIcon = devIcon;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setDeviceStatusTime(String deviceStatusTime) {
        this.deviceStatusTime = deviceStatusTime;
    }

    public void setDeviceStatusWifi(String deviceStatusWifi) {
        this.deviceStatusWifi = deviceStatusWifi;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLoginAccountDevice(boolean loginAccountDevice) {
        this.loginAccountDevice = loginAccountDevice;
    }

    public void setRtId(String rtId) {
        this.rtId = rtId;
    }

    public void setWifiSwitch(String wifiSwitch) {
        this.wifiSwitch = wifiSwitch;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }
}
