/*
 * Final subclass that fixes BaseResponse's type argument to MVerificationTokenData and adds no
 * members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MVerificationTokenData
import com.dorbetro.common.common_model.BaseResponse

class ResponseVerificationToken : BaseResponse<MVerificationTokenData>() {
}
