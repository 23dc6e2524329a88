/*
 * Pairs a version number with a list of cities, each entry being the root of an MCityJsonData
 * tree.
 */
package com.dorbetro.common.common_model;

import java.util.List;

public class MUpdateCitiesData extends BaseModel {
    /**
     * Plain int, so it reads 0 until set.
     */
    private int version;
    private List<MCityJsonData> cityList;

    public List<MCityJsonData> getCityList() {
        return cityList;
    }

    public int getVersion() {
        return version;
    }


    public void setCityList(List<MCityJsonData> cityList) {
        this.cityList = cityList;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
