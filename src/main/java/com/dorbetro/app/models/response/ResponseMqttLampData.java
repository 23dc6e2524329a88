package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MLampMqttSwitchData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * MQTT灯的开关数据
 */
public class ResponseMqttLampData extends BaseResponse<MLampMqttSwitchData> {
}
