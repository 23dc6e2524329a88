package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MConnectedDevicesData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 连接的设备列表(对象)
 */
public class ResponseConnectedDevices extends BaseResponse<MConnectedDevicesData> {
}
