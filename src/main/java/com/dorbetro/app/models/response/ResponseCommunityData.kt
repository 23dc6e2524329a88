/*
 * Fixes BaseResponseList's type argument to MCommunityItemData; the class is open, so other types
 * may extend it.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.BaseResponseList
import com.dorbetro.app.models.MCommunityItemData

open class ResponseCommunityData() : BaseResponseList<MCommunityItemData>() {
}
