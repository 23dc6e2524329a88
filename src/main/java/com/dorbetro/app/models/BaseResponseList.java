package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseResponse;

/*
 *  整合的后台请求返回的回复
 */
public class BaseResponseList<DATA> extends BaseResponse<MCommonListData<DATA>> {
}
