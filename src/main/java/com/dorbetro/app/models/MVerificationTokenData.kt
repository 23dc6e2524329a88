/*
 * Wraps a single mutable token string in a data class extending BaseModel.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MVerificationTokenData(
    var token: String
) : BaseModel() {
}
