/*
 * Pairs a router safe-mode status with a router protected status in one data class extending
 * BaseModel; Kotlin's non-null types require both values.
 */
package com.dorbetro.app.models.response

import com.dorbetro.app.models.MRouterProtectedStatus
import com.dorbetro.app.models.MRouterSafeStatus
import com.dorbetro.common.common_model.BaseModel

data class MRouterSecurityData(var routerSafeMode: MRouterSafeStatus,
                               var routerProtected: MRouterProtectedStatus) : BaseModel() {

}
