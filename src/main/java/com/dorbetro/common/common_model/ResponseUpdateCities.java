/*
 * Response type carrying MUpdateCitiesData as its BaseResponse payload.
 */
package com.dorbetro.common.common_model;

public class ResponseUpdateCities extends BaseResponse<MUpdateCitiesData> {
}
