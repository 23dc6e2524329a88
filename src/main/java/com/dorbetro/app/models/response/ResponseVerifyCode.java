/*
 * Extends the raw BaseResponse type, so its data payload has no declared type.
 */
package com.dorbetro.app.models.response;

import com.dorbetro.common.common_model.BaseResponse;

public class ResponseVerifyCode extends BaseResponse {
}
