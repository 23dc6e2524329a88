package com.dorbetro.app.models.response.mqttResponse;

import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * Mqtt 网络速度的Response
 */
public class ResponseMqttSpeed extends BaseResponse<MSpeedData> {
}
