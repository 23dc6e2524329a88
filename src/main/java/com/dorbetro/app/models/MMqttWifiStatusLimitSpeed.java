/*
 * Holds speed-limit and access settings for one device. It ties a device uuid to a router uuid and
 * stores up and down limits and two 0/1 switches.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MMqttWifiStatusLimitSpeed extends BaseModel {

    private String deviceUuid;

    /**
     * The limits are Strings, so no unit or numeric check applies; a caller that needs numbers
     * must parse them.
     */
    private String downSpeedLimit;

    /**
     * 0:关闭限速
     * 1:打开限速
     */
    private int limitSwitch;   //	Integer	0/1

    private String routerUuid;

    private String upSpeedLimit;

    /**
     * 0:禁止访问
     * 1:允许访问
     */
    private int visitSwitch;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getDownSpeedLimit() {
        return downSpeedLimit;
    }

    public int getLimitSwitch() {
        return limitSwitch;
    }

    public String getRouterUuid() {
        return routerUuid;
    }

    public String getUpSpeedLimit() {
        return upSpeedLimit;
    }

    public int getVisitSwitch() {
        return visitSwitch;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDownSpeedLimit(String downSpeedLimit) {
        this.downSpeedLimit = downSpeedLimit;
    }

    /**
     * Stores any int; values other than 0 and 1 are not rejected.
     */
    public void setLimitSwitch(int limitSwitch) {
        this.limitSwitch = limitSwitch;
    }

    public void setRouterUuid(String routerUuid) {
        this.routerUuid = routerUuid;
    }

    public void setUpSpeedLimit(String upSpeedLimit) {
        this.upSpeedLimit = upSpeedLimit;
    }

    /**
     * Like setLimitSwitch, this accepts any int. The field defaults to 0 when it is never set.
     */
    public void setVisitSwitch(int visitSwitch) {
        this.visitSwitch = visitSwitch;
    }
}
