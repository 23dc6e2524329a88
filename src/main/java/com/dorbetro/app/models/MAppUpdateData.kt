/*
 * Holds app update details: version, type, install URL, description, and the Int fields
 * forceUpdate and isUpdate.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MAppUpdateData(
    val version:String,
    val versionType:String,
    val forceUpdate:Int,
    val isUpdate:Int,
    val installUrl:String,
    val versionDescribe:String
):BaseModel()
