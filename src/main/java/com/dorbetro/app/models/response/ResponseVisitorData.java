package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 访客Wifi的数据
 */
public class ResponseVisitorData extends BaseResponse<MWifiSettingItemData> {
}
