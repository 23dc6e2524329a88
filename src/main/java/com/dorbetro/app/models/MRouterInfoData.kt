/*
 * Passes key and value to MBaseKeyValue and adds a title string plus edit and line flags.
 */
package com.dorbetro.app.models

open class MRouterInfoData(var title: String, var edit: Boolean, var line: Boolean, key: String, value: String) : MBaseKeyValue(key, value)
