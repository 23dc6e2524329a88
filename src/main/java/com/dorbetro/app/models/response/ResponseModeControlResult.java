package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MModeControlResult;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 模式控制的结果
 */
public class ResponseModeControlResult extends BaseResponse<MModeControlResult> {
}
