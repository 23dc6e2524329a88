/*
 * Declares the Retrofit endpoints that act on one connected device, each keyed by devId. They
 * cover reading its speed, speed limit and timed Wi-Fi rules; setting the limit, the timing rules
 * and its name; removing it; and the guest offline switch. All of them are form-encoded POSTs on
 * the router service, so each non-null argument travels as a name and value pair in the body.
 */
package com.dorbetro.app.api;

import com.dorbetro.app.models.BaseKotlinResponse;
import com.dorbetro.app.models.response.ResponseLimitSpeed;
import com.dorbetro.app.models.response.ResponseNetSpeed;
import com.dorbetro.app.models.response.ResponseOnTimeOffline;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.CryptoType;
import com.dorbetro.common.retrofit.EncryptType;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeviceApi {

    /**
     * Only the device id is sent, and the figures come back as ResponseNetSpeed.
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/wifiSpeed")
    rx.Observable<ResponseNetSpeed> getWifiSpeed(@Field("devId") String devId);


    /**
     * The speeds go as strings and the two switches as ints. The switches are therefore always
     * present, while a null speed is dropped from the body.
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/astrict")
    rx.Observable<BaseResponse> setSpeedLimit(
            @Field("devId") String devId,
            @Field("speedSwitch") int speedSwitch,
            @Field("uploadSpeed") String uploadSpeed,
            @Field("downSpeed") String downSpeed,
            @Field("onOff") int onOff);

    /**
     * 删除连接设备
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/delDevices")
    rx.Observable<BaseResponse> deleteDevices(
            @Field("devId") String devId,
            @Field("type") String type);

    /**
     * 设置设备名字
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/modifyDeviceName")
    rx.Observable<BaseResponse> modifyDeviceName(
            @Field("devId") String devId,
            @Field("userDeviceName") String userDeviceName,
            @Field("rtId") String rtId);

    /**
     * Uses the same devId, type, mac and sn lookup as getWifiTime, but replies with
     * ResponseLimitSpeed.
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/searchWifiControl")
    rx.Observable<ResponseLimitSpeed> getWifiControl(
            @Field("devId") String devId,
            @Field("type") String type,
            @Field("mac") String mac,
            @Field("sn") String sn);

    /**
     * This is the only call in this interface tagged with EncryptType(CryptoType.RSA).
     * wifiSwitchMode and wifiSwitch are ints and always sent, while the day and the start and end
     * times are strings and are dropped when null.
     */
    @EncryptType(CryptoType.RSA)
    @FormUrlEncoded
    @POST("/router/api/router/devices/wifiTimeSetting")
    rx.Observable<BaseResponse> setWifiTime(
            @Field("devId") String devId,
            @Field("operationType") String operationType,
            @Field("wifiSwitchId") String wifiSwitchId,
            @Field("wifiSwitchName") String wifiSwitchName,
            @Field("wifiSwitchMode") int wifiSwitchMode,
            @Field("wifiSwitch") int wifiSwitch,
            @Field("wifiSwitchDay") String wifiSwitchDay,
            @Field("offWifiStartTime") String offWifiStartTime,
            @Field("offWifiEndTime") String offWifiEndTime
    );


    /**
     * 访客断网开关
     *
     * @param devId    设备id
     * @param rtId     路由器id
     */
    @FormUrlEncoded
    @POST("/router//api/router/guestOffline")
    rx.Observable<BaseKotlinResponse> guestOffline(
            @Field("devId") String devId,
            @Field("rtId") String rtId
    );

    /**
     * Reads the timed Wi-Fi rules with the same four lookup fields as getWifiControl, and replies
     * with ResponseOnTimeOffline.
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/searchWifiTime")
    rx.Observable<ResponseOnTimeOffline> getWifiTime(
            @Field("devId") String devId,
            @Field("type") String type,
            @Field("mac") String mac,
            @Field("sn") String sn);
}
