/*
 * A MCommonListData of MRouterDevice plus a devicesNum count that is set apart from the list.
 */
package com.dorbetro.app.models;

public class MConnectedDevicesData extends MCommonListData<MRouterDevice> {

    private int devicesNum;

    public int getDevicesNum() {
        return devicesNum;
    }

    public void setDevicesNum(int devicesNum) {
        this.devicesNum = devicesNum;
    }
}
