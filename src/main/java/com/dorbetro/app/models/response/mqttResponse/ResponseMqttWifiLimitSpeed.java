package com.dorbetro.app.models.response.mqttResponse;

import com.dorbetro.app.models.MMqttWifiStatusLimitSpeed;
import com.dorbetro.common.common_model.BaseResponse;

/**
 *  WiFi限速的 Mqtt  Response
 */
public class ResponseMqttWifiLimitSpeed extends BaseResponse<MMqttWifiStatusLimitSpeed> {}
