/*
 * Holds three mutable strings, title, content and ico, set at construction.
 */
package com.dorbetro.app.models

import com.dorbetro.common.common_model.BaseModel

class MPanelLampItemData(var title: String, var content: String, var ico: String) : BaseModel()
