/*
 * A mutable String key and value pair, left open for subclasses.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

open class MBaseKeyValue(
    var key: String,
    var value: String
) : BaseModel() {
}
