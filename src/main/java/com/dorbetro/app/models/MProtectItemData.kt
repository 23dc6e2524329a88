package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

/**
 * The UI flag showCloseButton is part of equals, so toggling it makes two otherwise identical
 * items unequal.
 */
data class MProtectItemData(
    val spId: String,//防护ID
    var spSwitch: Int,//防护开关
    val ip: String,//IP
    val port: String,//端口
    val host: String,//主机
    val url: String,//url
    val remark: String,//备注
    var showCloseButton: Boolean//界面状态属性，决定显示编辑或者关闭按钮
) : BaseModel()
