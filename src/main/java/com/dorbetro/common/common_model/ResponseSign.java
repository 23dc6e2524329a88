/*
 * Response type wrapping MSignData as its BaseResponse payload.
 */
package com.dorbetro.common.common_model;

public class ResponseSign extends BaseResponse<MSignData> {
}
