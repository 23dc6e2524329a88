/*
 * Open MCommonListData over MRouterInfoData entries that adds a mutable imageUrl string.
 */
package com.dorbetro.app.models

open class MRouterInfoResponseData(var imageUrl: String) : MCommonListData<MRouterInfoData>()
