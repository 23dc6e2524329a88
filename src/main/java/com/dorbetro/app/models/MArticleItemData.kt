/*
 * Holds one article record as mutable String fields, such as its ID, type code and name, title,
 * source, picture, link and create and update data.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MArticleItemData(
    var createTime:String,
    var createBy:String,
    var typeCode:String,
    var no:String,
    var pic:String,
    var recommond:String,
    var url:String,
    var title:String,
    var source:String,
    var typeName:String,
    var articleId:String,
    var updateTime:String
):BaseModel()
