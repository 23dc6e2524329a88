/*
 * Adds an integer ledSwitchStatus and a picture string to MCommonListData typed with
 * MPanelLampItemData entries.
 */
package com.dorbetro.app.models

data class MPilotLampNoteData(var ledSwitchStatus: Int, var picture: String) : MCommonListData<MPanelLampItemData>()
