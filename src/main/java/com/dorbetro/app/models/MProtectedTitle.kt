/*
 * Holds two mutable strings, title and voiceTitle, compared by value as a data class.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

data class MProtectedTitle(var title: String, var voiceTitle: String) : BaseModel()
