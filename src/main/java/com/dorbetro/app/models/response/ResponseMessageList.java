package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MCommonListData;
import com.dorbetro.app.models.MMessageData;
import com.dorbetro.common.common_model.BaseResponse;

/**
 * 消息列表接口
 */
public class ResponseMessageList extends BaseResponse<MCommonListData<MMessageData>> {
}
