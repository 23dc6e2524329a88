/*
 * One wifi-off schedule entry and the item type that MOnTimeOffline lists. It holds an id, a name,
 * a start and end time, a day string, and two int flags for the switch and the mode.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MMqttOfflineItem extends BaseModel {
    /**
     * The start and end times are plain strings. No format or order is checked, so an end time
     * before the start time is stored as given.
     */
    private String offWifiEndTime;
    private String offWifiStartTime;
    /**
     * Both wifiSwitch and wifiSwitchMode are ints that default to 0 and accept any value.
     */
    private int wifiSwitch;
    /**
     * Held as one String; the code neither splits it nor checks it.
     */
    private String wifiSwitchDay;
    private String wifiSwitchId;
    private int wifiSwitchMode;
    private String wifiSwitchName;

    public String getOffWifiEndTime() {
        return offWifiEndTime;
    }

    public String getOffWifiStartTime() {
        return offWifiStartTime;
    }

    public int getWifiSwitch() {
        return wifiSwitch;
    }

    public String getWifiSwitchDay() {
        return wifiSwitchDay;
    }

    public String getWifiSwitchId() {
        return wifiSwitchId;
    }

    public int getWifiSwitchMode() {
        return wifiSwitchMode;
    }

    public String getWifiSwitchName() {
        return wifiSwitchName;
    }

    public void setOffWifiEndTime(String offWifiEndTime) {
        this.offWifiEndTime = offWifiEndTime;
    }

    public void setOffWifiStartTime(String offWifiStartTime) {
        this.offWifiStartTime = offWifiStartTime;
    }

    public void setWifiSwitch(int wifiSwitch) {
        this.wifiSwitch = wifiSwitch;
    }

    public void setWifiSwitchDay(String wifiSwitchDay) {
        this.wifiSwitchDay = wifiSwitchDay;
    }

    public void setWifiSwitchId(String wifiSwitchId) {
        this.wifiSwitchId = wifiSwitchId;
    }

    public void setWifiSwitchMode(int wifiSwitchMode) {
        this.wifiSwitchMode = wifiSwitchMode;
    }

    public void setWifiSwitchName(String wifiSwitchName) {
        this.wifiSwitchName = wifiSwitchName;
    }
}
