package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

/**
 * 文章类别
 */
data class MCommunityItemData(
    var articleTypeName:String,
    var articleTypeCode:String
):BaseModel(){
}
