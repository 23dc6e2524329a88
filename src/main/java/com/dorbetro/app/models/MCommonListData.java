package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

import java.util.List;

/**
 * A page of items under the JSON key "list".
 */
public class MCommonListData<T> extends BaseModel {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
