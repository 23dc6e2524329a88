/*
 * Binds BaseResponse to MBaseResultData as its payload type and adds no members of its own.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseResponse;

public class CommonResponseResult extends BaseResponse<MBaseResultData> {
}
