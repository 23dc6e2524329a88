/*
 * Open subclass that fixes BaseResponse's type argument to MPilotLampNoteData and adds no members.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MPilotLampNoteData
import com.dorbetro.common.common_model.BaseResponse

open class ResponsePilotLampData() : BaseResponse<MPilotLampNoteData>() {
}
