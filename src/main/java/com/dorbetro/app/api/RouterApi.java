/*
 * Declares the Retrofit endpoints that manage a whole router. They cover its info and list,
 * indicator lamps, connected and guest devices, site protection and the blacklist, safe mode,
 * signal, passwords, binding and unbinding, reboot, restore, speed tests and timed Wi-Fi. Paths
 * are split between the router and security groups of the router service, and most calls are keyed
 * by an rtId field. Most are form-encoded POSTs; editRouterInfo and deleteBlacklist instead send a
 * RequestBody the caller builds, and getRouterList is a bare GET.
 */
package com.dorbetro.app.api;

import com.dorbetro.app.models.BaseKotlinResponse;
import com.dorbetro.app.models.CommonResponseResult;
import com.dorbetro.app.models.response.ResponseConnectedDevices;
import com.dorbetro.app.models.response.ResponseProtectListData;
import com.dorbetro.app.models.response.ResponseRouterList;
import com.dorbetro.app.models.response.mqttResponse.ResponseSecurity;
import com.dorbetro.common.common_model.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The Field names set what goes on the wire, and they can differ from the Java names.
 * getDevicesWifiList, getGuestWifiList and editProtect each take a parameter called mac that is
 * posted as rtId. unbindRouter posts its account argument under the field unbind. Binding,
 * unbinding and the first password setup identify the router by sn rather than rtId. Return types
 * vary between BaseResponse, BaseKotlinResponse, CommonResponseResult and typed responses, so each
 * subscriber receives the type declared on its method.
 */
public interface RouterApi {

    /**
     * 修改路由器信息
     */
    @POST("/router/api/router/editRouterInfo")
    rx.Observable<BaseKotlinResponse> editRouterInfo(@Body RequestBody body);

    /**
     * Takes no arguments, so Retrofit sends a plain GET with no query and no body, and the list
     * arrives as ResponseRouterList.
     */
    @GET("/router/api/router/routerList")
    rx.Observable<ResponseRouterList> getRouterList();

    /**
     * 获取路由器信息
     */
    @FormUrlEncoded
    @POST("/router/api/router/routerInfo")
    rx.Observable<BaseKotlinResponse> getRouterInfo(@Field("rtId") String rtId);

    /**
     * 查询路由器指示灯开关状态
     */
    @FormUrlEncoded
    @POST("/router/api/router/getlampSwitch")
    rx.Observable<BaseResponse> getLampSwitch(@Field("rtId") String rtId);

    /**
     * 查询指示灯状态
     *
     * @param rtId 路由器id
     */
    @FormUrlEncoded
    @POST("/router/api/router/ledInstruction")
    rx.Observable<CommonResponseResult> getLedInstruction(
            @Field("rtId") String rtId
    );

    /**
     * 获取已连接wifi的设备列表
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/devicesWifiList")
    rx.Observable<ResponseConnectedDevices> getDevicesWifiList(@Field("rtId") String mac, @Field("pageNumber") int page, @Field("pageSize") int rows);


    /**
     * The Java names differ from the wire names: host is sent as host, type as operationType and
     * mac as rtId. operationType is an int and always present, while a null host or mac is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("/router/api/security/editProtect")
    rx.Observable<BaseResponse> editProtect(@Field("host") String host, @Field("operationType") int type, @Field("rtId") String mac);


    /**
     * lampSwitch is an int and always sent. lampSwitchType and the close start and end times are
     * strings, so any of them that is null is dropped from the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/router/api/router/lampSwitch")
    rx.Observable<BaseResponse> setLampSwitch(
            @Field("rtId") String rtId,
            @Field("lampSwitch") int lampSwitch,
            @Field("lampSwitchType") String lampSwitchType,
            @Field("lampCloseStartTime") String lampCloseStartTime,
            @Field("lampCloseEndTime") String lampCloseEndTime
    );

    /**
     * 启用禁止黑名单
     */
    @FormUrlEncoded
    @POST("/router/api/security/blacklistSwitch")
    rx.Observable<BaseResponse> setBlacklistSwitch(@Field("rtId") String rtId, @Field("aclOnOff") int aclOnOff);

    /**
     * 添加黑名单
     */
    @FormUrlEncoded
    @POST("/router/api/security/addBlacklist")
    rx.Observable<BaseResponse> addBlacklist(
            @Field("rtId") String rtId,
            @Field("isolationContent") String isolationContent);

    /**
     * 保护规则列表请求
     *
     * @param rtId 路由器id
     */
    @FormUrlEncoded
    @POST("/router/api/security/protectList")
    rx.Observable<ResponseProtectListData> getProtectList(
            @Field("rtId") String rtId,
            @Field("url") String url,
            @Field("pageNumber") int page,
            @Field("pageSize") int rows
    );

    /**
     * 删除黑名单
     */
    @POST("/router/api/security/delBlacklist")
    rx.Observable<BaseResponse> deleteBlacklist(@Body RequestBody body);

    /**
     * 查询信号
     */
    @FormUrlEncoded
    @POST("/router/api/router/searchSignal")
    rx.Observable<BaseResponse> searchSignal(@Field("rtId") String rtId);


    /**
     * 调整路由器安全模式
     */
    @FormUrlEncoded
    @POST("/router/api/security/adjustSafeMode")
    rx.Observable<BaseResponse> adjustSafeMode(@Field("rtId") String rtId, @Field("safeMode") int safeMode);

    /**
     * 查询路由器安全模式
     */
    @FormUrlEncoded
    @POST("/router/api/security/getRouterSafeMode")
    rx.Observable<ResponseSecurity> getRouterSafeMode(@Field("rtId") String rtId);

    /**
     * 获取黑名单
     */
    @FormUrlEncoded
    @POST("/router/api/security/getBlacklist")
    rx.Observable<BaseResponse> getBlacklist(@Field("rtId") String rtId);

    /**
     * 解绑路由器
     */
    @FormUrlEncoded
    @POST("/router/api/router/unbindRouter")
    rx.Observable<BaseResponse> unbindRouter(
            @Field("sn") String sn,
            @Field("macAddress") String mac,
            @Field("bindingMac") String bindingMac,
            @Field("unbind") String account
    );

    /**
     * 绑定路由器
     */
    @FormUrlEncoded
    @POST("/router/api/router/bindingRouter")
    rx.Observable<BaseResponse> bindRouter(
            @Field("sn") String sn,
            @Field("macAddress") String macAddress,
            @Field("bindingMac") String bindingMac,
            @Field("newWifiPasswd") String newWifiPasswd
    );

    /**
     * 首次设置路由器密码
     */
    @FormUrlEncoded
    @POST("/router/api/router/setFirstWifiPassword")
    rx.Observable<BaseKotlinResponse> setFirstWifiPassword(
            @Field("sn") String sn,
            @Field("password") String password
    );

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/router/api/router/setPassword")
    rx.Observable<BaseKotlinResponse> setPassword(
            @Field("rtId") String rtId,
            @Field("newPassword") String newPassword,
            @Field("oldPassword") String oldPassword
    );

    /**
     * 控制指示灯开关
     */
    @FormUrlEncoded
    @POST("/router/api/router/setLedSwitch")
    rx.Observable<BaseKotlinResponse> setLedSwitch(
            @Field("rtId") String rtId,
            @Field("ledSwitch") int ledSwitch
    );

    /**
     * 重新启动路由器
     */
    @FormUrlEncoded
    @POST("/router/api/router/reboot")
    rx.Observable<BaseResponse> reboot(@Field("rtId") String rtId);

    /**
     * 路由器测速
     */
    @FormUrlEncoded
    @POST("/router/api/router/testWifiSpeed")
    rx.Observable<BaseResponse> testWifiSpeed(@Field("rtId") String rtId);

    /**
     * 路由器恢复出厂设置
     */
    @FormUrlEncoded
    @POST("/router/api/router/restore")
    rx.Observable<BaseResponse> restoreRouter(@Field("rtId") String rtId);

    /**
     * 获取路由器网速
     */
    @FormUrlEncoded
    @POST("/router/api/router/getWifiSpeed")
    rx.Observable<BaseResponse> getRouterWifiSpeed(@Field("rtId") String rtId);


    /**
     * 调整信号强度
     */
    @FormUrlEncoded
    @POST("/router/api/router/regulatorySignal")
    rx.Observable<BaseResponse> setRegulatorySignal(@Field("rtId") String rtId, @Field("signalStrength") int signalStrength);

    /**
     * 获取定时断网设置
     */
    @FormUrlEncoded
    @POST("/router/api/router/getWifiTimeSetting")
    rx.Observable<BaseResponse> getWifiTimeSetting(@Field("rtId") String routerId);

    /**
     * Carries nearly the same fields as DeviceApi.setWifiTime, but it is keyed by rtId, has no
     * wifiSwitchMode and lacks the EncryptType tag that call has. Retrofit writes form fields in
     * parameter order, so the body starts with rtId, wifiSwitchId and wifiSwitch. The int
     * wifiSwitch is always present; null strings are omitted.
     */
    @FormUrlEncoded
    @POST("/router/api/router/stopWifiSetting")
    rx.Observable<BaseResponse> stopWifiSetting(
            @Field("rtId") String rtId,
            @Field("wifiSwitchId") String wifiSwitchId,
            @Field("wifiSwitch") int wifiSwitch,
            @Field("wifiSwitchName") String wifiSwitchName,
            @Field("wifiSwitchDay") String wifiSwitchDay,
            @Field("operationType") String operationType,
            @Field("offWifiStartTime") String offWifiStartTime,
            @Field("offWifiEndTime") String offWifiEndTime
    );

    /**
     * 获取访客wifi设备列表
     */
    @FormUrlEncoded
    @POST("/router/api/router/devices/guestWifiList")
    rx.Observable<ResponseConnectedDevices> getGuestWifiList(@Field("rtId") String mac, @Field("pageNumber") int page, @Field("pageSize") int rows);

    /**
     * Makes the router the account's current one (the server then reports its speed for it).
     */
    @FormUrlEncoded
    @POST("/router/api/router/switchRouter")
    rx.Observable<BaseResponse> switchRouter(@Field("rtId") String rtId);

}
