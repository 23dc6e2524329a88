package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MNetTypeData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 网络类型(MNetTypeData)
 */
public class ResponseNetType extends BaseResponse<MNetTypeData> {
}
