package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

/**
 * A key and its value, both text (the week-day picker keeps the day name and "1"/"0").
 */
public class MCommonKeyValueData extends BaseModel {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
