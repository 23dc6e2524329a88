package com.dorbetro.app.models.response.mqttResponse;

import com.dorbetro.app.models.response.MRouterSecurityData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * Reply of the router safe-mode query.
 */
public class ResponseSecurity extends BaseResponse<MRouterSecurityData> {

}
