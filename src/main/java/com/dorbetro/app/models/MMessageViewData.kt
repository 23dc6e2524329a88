package com.dorbetro.app.models

import androidx.annotation.DrawableRes
import com.dorbetro.common.common_model.BaseModel

/**
 * 消息中心布局数据
 *@param icon 图标
 *@param showRedDot 是否显示红点
 */
data class MMessageViewData(@DrawableRes val icon: Int, val showRedDot: Boolean) : BaseModel()
