/*
 * One indicator-lamp schedule entry: a name, a switch flag, a switch type and name, and a close
 * start and end time, all stored without checks.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MPilotLampItemData extends BaseModel {

    /**
     * The close start and end times are plain strings; neither their format nor their order is
     * checked.
     */
    private String lampCloseEndTime;
    private String lampCloseStartTime;
    private String lampName;
    /**
     * Public, unlike the other fields, so it can be read or written directly as well as through
     * getLampSwitch and setLampSwitch.
     */
    public int lampSwitch;
    private String lampSwitchName;
    /**
     * Also public, so a direct write skips setLampSwitchType; both paths change the same field.
     */
    public String lampSwitchType;

    public String getLampCloseEndTime() {
        return lampCloseEndTime;
    }

    public String getLampCloseStartTime() {
        return lampCloseStartTime;
    }

    public String getLampName() {
        return lampName;
    }

    public int getLampSwitch() {
        return lampSwitch;
    }

    public String getLampSwitchName() {
        return lampSwitchName;
    }

    public String getLampSwitchType() {
        return lampSwitchType;
    }

    public void setLampCloseEndTime(String lampCloseEndTime) {
        this.lampCloseEndTime = lampCloseEndTime;
    }

    public void setLampCloseStartTime(String lampCloseStartTime) {
        this.lampCloseStartTime = lampCloseStartTime;
    }

    public void setLampName(String lampName) {
        this.lampName = lampName;
    }

    public void setLampSwitch(int lampSwitch) {
        this.lampSwitch = lampSwitch;
    }

    public void setLampSwitchName(String lampSwitchName) {
        this.lampSwitchName = lampSwitchName;
    }

    public void setLampSwitchType(String lampSwitchType) {
        this.lampSwitchType = lampSwitchType;
    }
}
