/*
 * Extends MBaseResultData with a single lampSwitchType string, which is null until set.
 */
package com.dorbetro.app.models;

public class MLampMqttSwitchData extends MBaseResultData {

    private String lampSwitchType;

    public String getLampSwitchType() {
        return lampSwitchType;
    }

    public void setLampSwitchType(String lampSwitchType) {
        this.lampSwitchType = lampSwitchType;
    }
}
