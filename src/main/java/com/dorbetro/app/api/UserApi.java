package com.dorbetro.app.api;

import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.models.response.ResponseVerifyCode;
import com.dorbetro.common.common_model.BaseCommonEncryptResponse;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.CryptoType;
import com.dorbetro.common.retrofit.EncryptType;

import d.b0;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface UserApi {

    /**
     * 用户发送验证码
     */
    @FormUrlEncoded
    @POST("/user/api/user/sendSms")
    f.d_2<ResponseVerifyCode> sendSmsCode(@Field("mobile") String mobile);

    /**
     * 用户注册
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/user/api/user/register")
    f.d_2<ResponseRegisterOrLogin> register(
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
    f.d_2<ResponseRegisterOrLogin> updateUser(@Field("nickname") String name);

    /**
     * 获取app用户信息
     */
    @GET("/user/api/user/getAppUserInfo")
    f.d_2<ResponseRegisterOrLogin> getUserInfo();

    /**
     * 用户修改消息通知
     */
    @FormUrlEncoded
    @POST("/user/api/user/messageSet")
    f.d_2<ResponseRegisterOrLogin> setMessageSwitch(@Field("messageSwitch") String messageSwitch);

    /**
     * 提交反馈
     */
    @FormUrlEncoded
    @POST("/user/api/user/receiveSuggest")
    f.d_2<BaseResponse> sendSuggest(
            @Field("routerId") String routerId,
            @Field("content") String content
    );

    /**
     * 退出登录
     */
    @FormUrlEncoded
    @POST("/user/api/user/userLogout")
    f.d_2<BaseResponse> logout(@Field("terminalType") String terminalType);

    /**
     * 更新用户ys信息
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/user/api/user/updateUserYs")
    f.d_2<BaseCommonEncryptResponse> updateUserAgreement(@Field("ys") String ys);

    /**
     * 上传用户头像
     */
    @Multipart
    @POST("/user/api/user/uploadImage")
    f.d_2<ResponseRegisterOrLogin> uploadImage(@PartMap() Map<String, b0> map);


}
