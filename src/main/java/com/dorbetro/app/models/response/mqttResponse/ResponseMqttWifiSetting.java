package com.dorbetro.app.models.response.mqttResponse;

import com.dorbetro.app.models.MWifiSettingData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * mqtt的wifi response
 */
public class ResponseMqttWifiSetting extends BaseResponse<MWifiSettingData> {

}
