/*
 * Final subclass that fixes BaseResponse's type argument to MAppUpdateData and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MAppUpdateData
import com.dorbetro.common.common_model.BaseResponse

class ResponseUpdate : BaseResponse<MAppUpdateData>() {
}
