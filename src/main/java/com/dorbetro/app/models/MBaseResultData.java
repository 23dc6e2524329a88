package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

/**
 * Result of a router command as the router reports it over MQTT: result 1 means success, resultMsg
 * tells why otherwise. getId() (BaseModel) is the row the command was for.
 */
public class MBaseResultData extends BaseModel {
    private int result;
    private String resultMsg;

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
