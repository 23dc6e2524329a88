/*
 * Final subclass that fixes BaseResponse's type argument to MRebootData and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MRebootData
import com.dorbetro.common.common_model.BaseResponse

class ResponseReboot : BaseResponse<MRebootData>() {
}
