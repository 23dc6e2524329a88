/*
 * Open subclass that fixes BaseResponse's type argument to MRouterInfoResponseData and adds no
 * members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MRouterInfoResponseData
import com.dorbetro.common.common_model.BaseResponse

open class ResponseRouterInfo : BaseResponse<MRouterInfoResponseData>() {
}
