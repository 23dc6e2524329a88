package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

// 推送设置类型
data class MPushData(var type: Int) : BaseModel()
