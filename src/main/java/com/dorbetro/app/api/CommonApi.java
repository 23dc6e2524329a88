/*
 * Declares the shared Retrofit endpoints for messages, themes, router firmware, articles, the app
 * version and the telecom list, and Retrofit generates the implementation. Every path starts with
 * a slash, so it resolves from the host root of the base URL rather than under any base path.
 * Form-encoded methods send their Field values as the POST body, GET methods put Query values in
 * the URL, and deleteMessage sends a RequestBody the caller builds.
 */
package com.dorbetro.app.api;

import com.dorbetro.app.models.BaseKotlinResponse;
import com.dorbetro.app.models.BaseResponseList;
import com.dorbetro.app.models.MArticleItemData;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.ResponseThemeList;
import com.dorbetro.app.models.response.ResponseCommunityData;
import com.dorbetro.app.models.response.ResponseMessageList;
import com.dorbetro.app.models.response.ResponseRouterUpdate;
import com.dorbetro.app.models.response.ResponseUpdate;
import com.dorbetro.common.common_model.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Shared endpoints; each call returns rx.Observable wrapping the typed response.
 */
public interface CommonApi {

    /**
     * Paging goes in pageNumber and pageSize. Both are ints, so both are always sent; for example,
     * page 2 of 20 posts pageNumber=2&pageSize=20.
     */
    @FormUrlEncoded
    @POST("/common/api/common/messageList")
    rx.Observable<ResponseMessageList> getMessageList(
            @Field("pageNumber") int pageNumber,
            @Field("pageSize") int pageSize
    );

    /**
     * Lives under the router service path and pages with page and rows, not pageNumber and
     * pageSize. A null themeNo is left out of the form body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/router/api/router/getThemes")
    rx.Observable<ResponseThemeList> getThemes(
            @Field("page") int page,
            @Field("rows") int rows,
            @Field("themeNo") String themeNo
    );

    /**
     * The caller builds the body, which is sent as-is rather than as form fields; this matches
     * RouterApi.deleteBlacklist.
     */
    @POST("/common/api/common/delMessage")
    rx.Observable<BaseResponse> deleteMessage(@Body RequestBody body);

    /**
     * 查询路由器固件版本
     */
    @GET("/common/api/common/firmware/getFirmwareVersion")
    rx.Observable<ResponseRouterUpdate> getFirmwareVersion(@Query("rtId") String rtId);

    /**
     * 路由器升级
     */
    @FormUrlEncoded
    @POST("/common/api/common/firmwareUpdate")
    rx.Observable<BaseKotlinResponse> updateFirmware(@Field("rtId") String rtId);

    /**
     * 获取文章列表
     */
    @FormUrlEncoded
    @POST("/common/api/common/getArticleList")
    rx.Observable<BaseResponseList<MArticleItemData>> getArticleList(
            @Field("typeCode") String typeCode,
            @Field("currentPage") int currentPage,
            @Field("pageSize") int pageSize
    );

    /**
     * 文章类型列表数据
     */
    @GET("/common/api/common/getArticleTypeList")
    rx.Observable<ResponseCommunityData> getArticleTypeList();

    /**
     * 获取app最新版本数据
     */
    @GET("/common/api/common/app/getAppVersion")
    rx.Observable<ResponseUpdate> getAppVersion();

    /**
     * 获取运营商数据列表
     */
    @GET("/common/api/common/findTelecomList")
    rx.Observable<BaseResponseList<MCommonLabelValue>> getTelecomList();
}
