/*
 * Adds listSwitch to MCommonListData of MProtectItemData, and data-class equality compares only
 * listSwitch.
 */
package com.dorbetro.app.models

data class MProtectedData(val listSwitch: Int) : MCommonListData<MProtectItemData>()
