/*
 * Response wrapper typed to carry one MOnTimeOffline object as its data payload.
 */
package com.dorbetro.app.models.response.mqttResponse;

import com.dorbetro.app.models.MOnTimeOffline;
import com.dorbetro.common.common_model.BaseResponse;

public class ResponseMqttOffline extends BaseResponse<MOnTimeOffline> {

}
