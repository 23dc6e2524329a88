/*
 * One blacklist entry and the item type of MBlackListData. It extends MBaseSelectData, so each
 * entry also carries select, edit and position state.
 */
package com.dorbetro.app.models;

public class MBlackItemData extends MBaseSelectData {

    private String isolationContent;
    /**
     * Kept separate from type; both are free strings whose values are not checked.
     */
    private String isolationType;
    /**
     * The only int among these fields; it defaults to 0, and no value is checked here.
     */
    private int onOff;
    private String spId;
    private String type;

    public String getIsolationContent() {
        return isolationContent;
    }

    public String getIsolationType() {
        return isolationType;
    }

    public int getOnOff() {
        return onOff;
    }

    public String getSpId() {
        return spId;
    }

    public String getType() {
        return type;
    }

    public void setIsolationContent(String isolationContent) {
        this.isolationContent = isolationContent;
    }

    public void setIsolationType(String isolationType) {
        this.isolationType = isolationType;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
