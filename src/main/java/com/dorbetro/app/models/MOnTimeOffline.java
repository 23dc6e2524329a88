/*
 * Extends MBaseResultData with a list of MMqttOfflineItem schedule entries, which stays null until
 * setList is called.
 */
package com.dorbetro.app.models;

import java.util.List;

public class MOnTimeOffline extends MBaseResultData {

    private List<MMqttOfflineItem> list;

    public List<MMqttOfflineItem> getList() {
        return list;
    }

    public void setList(List<MMqttOfflineItem> list) {
        this.list = list;
    }
}
