/*
 * Response wrapper typed to carry one MAdStartPage object as its data payload.
 */
package com.dorbetro.app.models.response;

import com.dorbetro.app.models.MAdStartPage;
import com.dorbetro.common.common_model.BaseResponse;

public class ResponseAd extends BaseResponse<MAdStartPage> {
}
