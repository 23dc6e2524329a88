package com.dorbetro.app.models.response;

import com.dorbetro.app.models.BaseResponseList;
import com.dorbetro.app.models.MPilotLampItemData;

/**
 * 指示灯列表(list列表)
 */
public class ResponseLampListData extends BaseResponseList<MPilotLampItemData> {
}
