/*
 * Declares the Retrofit endpoints for a router's Wi-Fi and internet connection settings. They
 * cover the encryption type dictionary, guest Wi-Fi, the band switches and dual-band merge, the
 * Wi-Fi name and password, hiding the Wi-Fi, and WAN setup by dial-up, DHCP or static IP. Eight of
 * the eleven calls carry the EncryptType RSA tag; getWifiEncryptTypes, getGuestWifi and
 * getWifiSetting do not. Settings are mostly keyed by rtId with a wanType string, and only
 * setStaticIp is keyed by sn. Except for the dictionary, which returns a typed label and value
 * list, every reply is a plain BaseResponse.
 */
package com.dorbetro.app.api;

import com.dorbetro.app.models.BaseResponseList;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.CryptoType;
import com.dorbetro.common.retrofit.EncryptType;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getWifiEncryptTypes is a GET on the common service, and its int wifi_type is always appended to
 * the URL; for example, type 2 requests findWifiEncryptTypeDict?wifi_type=2. Wire names differ in
 * places: setWifiHidden sends bindNo as id, and saveWifi sends type as category. setWifiSwitch and
 * setWifiHidden both take a separate id string and a category int beside rtId.
 */
public interface WifiApi {

    /**
     * 获取wifi加密类型字典
     */
    @GET("/common/api/common/findWifiEncryptTypeDict")
    rx.Observable<BaseResponseList<MCommonLabelValue>> getWifiEncryptTypes(@Query("wifi_type") int type);

    /**
     * 获取访客wifi
     */
    @FormUrlEncoded
    @POST("/router/api/router/getGuestWiFi")
    rx.Observable<BaseResponse> getGuestWifi(@Field("rtId") String rtId);

    /**
     * 设置 2.4g 和 5g 合一后的开关
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/wifiDualSwitch")
    rx.Observable<BaseResponse> setDualBandSwitch(@Field("rtId") String rtId, @Field("enableDualBand") int enableDualBand);

    /**
     * 查询路由器wifi设置
     */
    @FormUrlEncoded
    @POST("/router/api/router/getWiFiSetting")
    rx.Observable<BaseResponse> getWifiSetting(
            @Field("rtId") String rtId,
            @Field("wanType") String wanType);


    /**
     * 设置路由器2.4，5Gwifi开关
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/wifiSwitch")
    rx.Observable<BaseResponse> setWifiSwitch(@Field("id") String id, @Field("rtId") String rtId, @Field("onOff") int onOff, @Field("category") int category);


    /**
     * 宽带账号上网
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/dialUp")
    rx.Observable<BaseResponse> dialUp(
            @Field("rtId") String rtId,
            @Field("account") String account,
            @Field("pw") String pw,
            @Field("wanType") String wanType);

    /**
     * 保存wifi设置
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/saveWifi")
    rx.Observable<BaseResponse> saveWifi(@Field("rtId") String rtId,
                                        @Field("encryptionType") String encryptionType,
                                        @Field("wifiName") String wifiName,
                                        @Field("password") String password,
                                        @Field("category") int type
    );

    /**
     * 动态ip设置
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/dhcpIp")
    rx.Observable<BaseResponse> setDhcpIp(@Field("rtId") String rtId, @Field("wanType") String wanType);


    /**
     * 固定IP-设置
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/staticIpSetting")
    rx.Observable<BaseResponse> setStaticIp(@Field("sn") String sn,
                                           @Field("ip") String ip,
                                           @Field("mask") String mask,
                                           @Field("gateway") String gateway,
                                           @Field("dns1") String dns1,
                                           @Field("dns2") String dns2,
                                           @Field("wanType") String wanType);

    /**
     * 查询路由器上网设置
     *
     * @param rtId 路由器id
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/getRouterSetting")
    rx.Observable<BaseResponse> getRouterSetting(
            @Field("rtId") String rtId,
            @Field("wanType") String wanType
    );

    /**
     * 路由器wifi 的 显示/隐藏 设置
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/wifiHideSwitch")
    rx.Observable<BaseResponse> setWifiHidden(
            @Field("id") String bindNo,
            @Field("rtId") String rtId,
            @Field("isHide") int isHide,
            @Field("category") int type
    );


}
