/*
 * Extends MBaseResultData with an aclSwitch flag and an operationType string. Both are plain
 * stored values; aclSwitch defaults to 0 and operationType to null.
 */
package com.dorbetro.app.models;

public class MBlackListOperateData extends MBaseResultData {

    private int aclSwitch;
    private String operationType;

    public int getAclSwitch() {
        return aclSwitch;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setAclSwitch(int aclSwitch) {
        this.aclSwitch = aclSwitch;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
