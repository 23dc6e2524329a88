/*
 * Final subclass that fixes BaseResponse's type argument to MRouterUpdate and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MRouterUpdate
import com.dorbetro.common.common_model.BaseResponse

class ResponseRouterUpdate : BaseResponse<MRouterUpdate>() {
}
