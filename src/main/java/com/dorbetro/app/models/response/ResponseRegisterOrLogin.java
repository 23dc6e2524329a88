/*
 * Response wrapper typed to carry one MUserInfo object as its data payload.
 */
package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.common.common_model.BaseResponse;

public class ResponseRegisterOrLogin extends BaseResponse<MUserInfo> {
}
