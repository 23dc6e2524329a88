package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MBlackListData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 黑名单列表数据
 */
public class ResponseBlackList extends BaseResponse<MBlackListData> {
}
