/*
 * Wraps one integer protectedSwitchType, and the data class compares by that value.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MRouterProtectedStatus(var protectedSwitchType: Int) : BaseModel()
