/*
 * Carries a theme's themeNo, name, themeImg, dest and downloadUrl as mutable strings, extending
 * BaseModel.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MThemeData(
    var themeNo:String,
    var name:String,
    var themeImg:String,
    var dest:String,
    var downloadUrl:String
): BaseModel()
