/*
 * Final subclass that fixes BaseResponse's type argument to MProtectedData and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MProtectedData
import com.dorbetro.common.common_model.BaseResponse

class ResponseProtectListData : BaseResponse<MProtectedData>() {
}
