package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MBindRoutersData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 路由器列表
 */
public class ResponseRouterList extends BaseResponse<MBindRoutersData> {
}
