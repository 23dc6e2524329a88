/*
 * Fixes BaseResponse's payload type to Any.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseResponse

class BaseKotlinResponse: BaseResponse<Any>()
