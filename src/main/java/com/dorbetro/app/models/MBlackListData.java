/*
 * A MCommonListData of MBlackItemData that adds a list-wide aclOnOff flag, plus a result code and
 * message of its own.
 */
package com.dorbetro.app.models;

public class MBlackListData extends MCommonListData<MBlackItemData> {

    private int aclOnOff;
    /**
     * Defaults to 0 until set; resultMsg defaults to null.
     */
    private int result;
    private String resultMsg;

    public int getAclOnOff() {
        return aclOnOff;
    }

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setAclOnOff(int aclOnOff) {
        this.aclOnOff = aclOnOff;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
