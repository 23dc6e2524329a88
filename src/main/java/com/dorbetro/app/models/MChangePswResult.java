/*
 * Holds a result code together with the mac and sn strings of a device. The result defaults to 0
 * and the strings to null until they are set.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MChangePswResult extends BaseModel {
    private String mac;
    private int result;
    private String sn;

    public String getMac() {
        return mac;
    }

    public int getResult() {
        return result;
    }

    public String getSn() {
        return sn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
