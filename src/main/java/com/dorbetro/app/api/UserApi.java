/*
 * Declares the Retrofit endpoints for the app user: the SMS code, registration, profile and avatar
 * updates, the message notification setting, feedback, logout and the key update. register and
 * updateUserAesKey are the only calls here tagged with EncryptType RSA. uploadImage is the one
 * multipart request and getUserInfo the one GET. Five calls share ResponseRegisterOrLogin as their
 * reply.
 */
package com.dorbetro.app.api;

import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.models.response.ResponseVerifyCode;
import com.dorbetro.common.common_model.BaseCommonEncryptResponse;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.CryptoType;
import com.dorbetro.common.retrofit.EncryptType;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * uploadImage turns each map entry into one multipart part named by its key, and Retrofit rejects
 * a null key or value in that map. The other POSTs are form-encoded, so a null String argument is
 * simply left out of the body.
 */
public interface UserApi {

    /**
     * 用户发送验证码
     */
    @FormUrlEncoded
    @POST("/user/api/user/sendSms")
    rx.Observable<ResponseVerifyCode> sendSmsCode(@Field("mobile") String mobile);

    /**
     * 用户注册
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/user/api/user/register")
    rx.Observable<ResponseRegisterOrLogin> register(
            @Field("mobile") String mobile,
            @Field("smsCode") String smsCode,
            @Field("userAesKey") String userAesKey
    );

    /**
     * 用户信息修改
     *
     * @param name 昵称
     */
    @FormUrlEncoded
    @POST("/user/api/user/updateUser")
    rx.Observable<ResponseRegisterOrLogin> updateUser(@Field("nickname") String name);

    /**
     * 获取app用户信息
     */
    @GET("/user/api/user/getAppUserInfo")
    rx.Observable<ResponseRegisterOrLogin> getUserInfo();

    /**
     * 用户修改消息通知
     */
    @FormUrlEncoded
    @POST("/user/api/user/messageSet")
    rx.Observable<ResponseRegisterOrLogin> setMessageSwitch(@Field("messageSwitch") String messageSwitch);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("/user/api/user/receiveSuggest")
    rx.Observable<BaseResponse> sendSuggest(
            @Field("routerId") String routerId,
            @Field("content") String content
    );

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/user/api/user/userLogout")
    rx.Observable<BaseResponse> logout(@Field("terminalType") String terminalType);

    /**
     * 更新用户ys信息
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/user/api/user/updateUserYs")
    rx.Observable<BaseCommonEncryptResponse> updateUserAesKey(@Field("ys") String aesKey);

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("/user/api/user/uploadImage")
    rx.Observable<ResponseRegisterOrLogin> uploadImage(@PartMap() Map<String, RequestBody> map);


}
