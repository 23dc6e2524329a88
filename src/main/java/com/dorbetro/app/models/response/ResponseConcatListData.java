/*
 * Gathers several BaseResponse results into one list, kept in the order addData is called.
 */
package com.dorbetro.app.models.response;

import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并没有分页的列表数据
 */
public class ResponseConcatListData extends BaseModel {
    /**
     * Starts as an empty list so addData works at once. After setList(null), later addData calls
     * silently do nothing.
     */
    private List<BaseResponse> list = new ArrayList<>();

    public void addData(BaseResponse responseData) {
        if (list != null) {
            list.add(responseData);
        }
    }

    public List<BaseResponse> getList() {
        return list;
    }

    public void setList(List<BaseResponse> list) {
        this.list = list;
    }
}
