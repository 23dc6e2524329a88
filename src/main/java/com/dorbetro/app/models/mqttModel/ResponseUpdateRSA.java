/*
 * Response wrapper whose getData() returns the MUpdateRSAMsg parsed from the decrypted key-update
 * message.
 */
package com.dorbetro.app.models.mqttModel;

import com.dorbetro.common.common_model.BaseResponse;

public class ResponseUpdateRSA extends BaseResponse<MUpdateRSAMsg> {
}
