/*
 * Open subclass that fixes BaseResponse's type argument to MRebootResultData and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MRebootResultData
import com.dorbetro.common.common_model.BaseResponse

open class ResponseRebootResult : BaseResponse<MRebootResultData>(){
}
