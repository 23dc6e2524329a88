/*
 * Extends MBaseResultData with details of a router: its name, image, mac, sn, WAN type, two wifi
 * names, and device and network status codes.
 */
package com.dorbetro.app.models;

public class MUnBindRouterInfo extends MBaseResultData {

    private String routerName;
    /**
     * Uses snake_case names, unlike the other fields, and its getters and setters keep that
     * spelling.
     */
    private String dev_img;
    /**
     * Starts at -1 rather than 0, so a status that was never set can be told apart from a real
     * status of 0; network_status does the same.
     */
    private int dev_status =-1;
    private String mac;
    private int network_status =-1;
    private String sn;
    private String wanType;
    private String wifiName;
    /**
     * Held apart from wifiName; either one may be null if it is not set.
     */
    private String wifiName5;

    public String getDev_img() {
        return dev_img;
    }

    public int getDev_status() {
        return dev_status;
    }

    public String getMac() {
        return mac;
    }

    public int getNetwork_status() {
        return network_status;
    }

    public String getRouterName() {
        return routerName;
    }

    public String getSn() {
        return sn;
    }

    public String getWanType() {
        return wanType;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiName5() {
        return wifiName5;
    }

    public void setDev_img(String dev_img) {
        this.dev_img = dev_img;
    }

    public void setDev_status(int dev_status) {
        this.dev_status = dev_status;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetwork_status(int network_status) {
        this.network_status = network_status;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setWanType(String wanType) {
        this.wanType = wanType;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiName5(String wifiName5) {
        this.wifiName5 = wifiName5;
    }
}
