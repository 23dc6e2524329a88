package com.dorbetro.app.models.response;

import com.dorbetro.common.common_model.BaseResponse;

/**
 * 定时开关
 */
public class ResponseOnTimeOffline extends BaseResponse {
}
