/*
 * Wraps one mutable rebootType string, the only field data-class equality compares.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MRebootData(var rebootType: String) : BaseModel()
