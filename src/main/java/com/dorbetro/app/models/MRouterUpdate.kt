/*
 * Holds router update details as mutable string fields plus an Int isNewest, in a data class
 * extending BaseModel.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MRouterUpdate(
    var version:String,
    var versionType:String,
    var installUrl:String,
    var versionDescribe:String,
    var rtVersion:String,
    var isNewest:Int):
    BaseModel()
