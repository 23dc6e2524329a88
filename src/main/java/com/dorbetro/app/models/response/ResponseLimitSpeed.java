package com.dorbetro.app.models.response;

import com.dorbetro.common.common_model.BaseResponse;

/**
 * 限速的 Response
 */
public class ResponseLimitSpeed extends BaseResponse {
}
