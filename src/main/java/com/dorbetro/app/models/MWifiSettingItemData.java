/*
 * Settings for one Wi-Fi entry: name, password, encryption method, on/off and hidden flags, and a
 * band category. It serves as the dual-band item and as each independent-mode entry inside
 * MWifiSettingData, and ResponseVisitorData carries it as its payload.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MWifiSettingItemData extends BaseModel {

    private MEncryptMethodData encryptionMethod;
    private String password;
    /**
     * The flags onOff, category and isHide are ints, so they read 0 until set. For onOff and
     * isHide that means off and not hidden.
     */
    private int onOff;//开关状态  ：1打开，0关闭
    private int category;//wifi类型 独立模式的2.4G和5G和双频 ：1 2.4G ，2 5G，5 双频
    private int isHide;// ：1隐藏，0不隐藏
    private String wifiName;
    /**
     * Stored apart from category, and the setters never keep the two fields in step.
     */
    private String categoryName;

    public MEncryptMethodData getEncryptionMethod() {
        return encryptionMethod;
    }

    public String getPassword() {
        return password;
    }

    public int getOnOff() {
        return onOff;
    }

    public int getCategory() {
        return category;
    }

    public int getIsHide() {
        return isHide;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setEncryptionMethod(MEncryptMethodData encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
