/*
 * Holds one set of Wi-Fi settings in two shapes: a single MWifiSettingItemData for dual-band mode
 * and a list of items for independent mode. connectCategory tells which of the two shapes applies.
 * Only plain getters and setters exist, and none of them checks values. ResponseMqttWifiSetting
 * carries one instance as its payload.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

import java.util.List;

public class MWifiSettingData extends BaseModel {

    private String sn;
    private MWifiSettingItemData dualFreq;//双频模式
    private int connectCategory;//1 独立，2 双频
    private String wanType;
    /**
     * Because this is an int, it reads 0 when absent, which by its own field comment means off.
     */
    private int dualFreqOnOff;//开关状态  ：1打开，0关闭
    /**
     * This field has no initializer, so it stays null until setWiFi2G5G is called. Each entry's
     * category code marks its band.
     */
    private List<MWifiSettingItemData> wiFi2G5G;//独立模式的2.4,5G和客户端

    public String getSn() {
        return sn;
    }

    public MWifiSettingItemData getDualFreq() {
        return dualFreq;
    }

    public int getConnectCategory() {
        return connectCategory;
    }

    public String getWanType() {
        return wanType;
    }

    public int getDualFreqOnOff() {
        return dualFreqOnOff;
    }

    public List<MWifiSettingItemData> getWiFi2G5G() {
        return wiFi2G5G;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setDualFreq(MWifiSettingItemData dualFreq) {
        this.dualFreq = dualFreq;
    }

    public void setConnectCategory(int connectCategory) {
        this.connectCategory = connectCategory;
    }

    public void setWanType(String wanType) {
        this.wanType = wanType;
    }

    public void setDualFreqOnOff(int dualFreqOnOff) {
        this.dualFreqOnOff = dualFreqOnOff;
    }

    public void setWiFi2G5G(List<MWifiSettingItemData> wiFi2G5G) {
        this.wiFi2G5G = wiFi2G5G;
    }
}
