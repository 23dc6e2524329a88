/*
 * Mutable holder that pairs a tab's display name with a key, as a BaseModel.
 */
package com.dorbetro.app.views;

import com.dorbetro.common.common_model.BaseModel;

public class MTabData extends  BaseModel {
    private String tabName;
    private String key;

    /**
     * Neither value is checked, so either may be null.
     */
    public MTabData(String tabName, String key) {
        this.tabName = tabName;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTabName() {
        return tabName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
