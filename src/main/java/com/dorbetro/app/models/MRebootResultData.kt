/*
 * Open, non-data class that pairs an MRouterListItemData with a rebootType string.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

open class MRebootResultData(var routerInfo: MRouterListItemData, var rebootType: String) : BaseModel()
