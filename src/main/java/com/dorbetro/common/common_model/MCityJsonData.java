/*
 * One node of a serializable city tree: each entry has a code and a name and may hold child cities
 * of the same type, so nesting depth is not limited.
 */
package com.dorbetro.common.common_model;

import java.util.List;

public class MCityJsonData extends BaseModel {
    private String cityCode;
    private String cityName;
    /**
     * Stays null unless set, since nothing here initializes it.
     */
    private List<MCityJsonData> childList;

    public List<MCityJsonData> getChildList() {
        return childList;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setChildList(List<MCityJsonData> childList) {
        this.childList = childList;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
