/*
 * Wraps one integer safeModeType, which is the only field data-class equality and copy use.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MRouterSafeStatus(var safeModeType: Int) : BaseModel()
