/*
 * Response type whose BaseResponse payload is a plain String.
 */
package com.dorbetro.common.common_model;

public class BaseCommonEncryptResponse extends BaseResponse<String> {
}
