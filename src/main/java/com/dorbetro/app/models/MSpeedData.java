/*
 * Holds a router's live readings: the up and down speed, total flow and temperature as strings,
 * the online device and send counts as ints, and an online flag.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MSpeedData extends BaseModel {

    /**
     * Starts as true, unlike Java's default of false, so a new instance reads as online until
     * setOnline(false) is called.
     */
    private boolean online = true;

    /**
     * Speed, flow and temperature are Strings, so any unit or number format is left to the code
     * that sets and reads them.
     */
    private String downSpeed;
    private int onlineDev;
    private int sendNum;
    private String temperature;
    private String totalFlow;
    private String upSpeed;

    public String getDownSpeed() {
        return downSpeed;
    }

    public int getOnlineDev() {
        return onlineDev;
    }

    public int getSendNum() {
        return sendNum;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTotalFlow() {
        return totalFlow;
    }

    public String getUpSpeed() {
        return upSpeed;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDownSpeed(String downSpeed) {
        this.downSpeed = downSpeed;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOnlineDev(int onlineDev) {
        this.onlineDev = onlineDev;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTotalFlow(String totalFlow) {
        this.totalFlow = totalFlow;
    }

    public void setUpSpeed(String upSpeed) {
        this.upSpeed = upSpeed;
    }
}
