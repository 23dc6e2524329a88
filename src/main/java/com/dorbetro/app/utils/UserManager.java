/*
 * Manages the user's session state in MMKV storage. It saves profile and token fields, detects
 * login from the stored token, and starts or stops the user MQTT push service. login registers a
 * freshly generated AES key with the server and stores it locally only after a "200" status; it
 * then posts a login event and may move from the login screen to the main screen. logout
 * overwrites the stored user fields with those of a new empty user info and posts a logout event.
 * Only isLoggedIn, getUserId, getMqttKey and login need the singleton.
 */
package com.dorbetro.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbetro.app.MainActivity;
import com.dorbetro.app.activity.LoginActivity;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.mqtt.DeviceInfo;
import com.dorbetro.app.mqtt.HNUserMqttService;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseCommonEncryptResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

/**
 * PackageName: com.dorbetro.app.utils
 * Description: 用户信息管理类
 */
public class UserManager {
    private static volatile UserManager instance;

    private UserManager() {
    }
    public static void logout() {

        // The overwrite and the LOGOUT_SUCCESS event happen only for a logged-in user, meaning one
        // with a non-empty stored token; otherwise nothing happens.
        if (UserManager.getInstance().isLoggedIn()) {
            MUserInfo tempData = new MUserInfo();
            // Saving a new MUserInfo writes whatever its getters return for a fresh object into
            // every stored user field, including the token.
            UserManager.saveUserInfo(tempData);

            EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.LOGOUT_SUCCESS));

        }
    }
    /**
     * 获得本类的实例
     */
    public static UserManager getInstance() {
        // Double-checked locking on the class, relying on the volatile field for safe publication.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Records device and client details under fixed string keys; terminalType is always "android".
     */
    public static void saveDeviceInfo() {
        MmkvStore.putString("OSVersion", DeviceInfo.getSystemVersion());
        MmkvStore.putString("clientVersion", DeviceInfo.getAppVersionName(CommonBaseApplication.appContext));
        MmkvStore.putString("deviceName", DeviceInfo.getModel());
        MmkvStore.putString("terminalType", "android");
        MmkvStore.putString("deviceName", DeviceInfo.getModel());
        MmkvStore.putString("ipAddress", DeviceInfo.getIpAddress(CommonBaseApplication.appContext));
    }

    /**
     * 获得用户 ID
     *
     * @return 用户ID  货物或mqtt使用
     */
    public String getMqttKey() {
        return MmkvStore.getUserMqtt();
    }

    /**
     * 获得用户 ID
     *
     * @return 用户ID 供app使用
     */
    public String getUserId() {
        return MmkvStore.getUserId();
    }

    /**
     * 判断用户是否已登录
     *
     * @return 是否登录
     */
    public boolean isLoggedIn() {
        //获得token
        String token = MmkvStore.getToken();
        // The presence of a token is the only login test, and its validity or expiry is not
        // checked here.
        if(TextUtils.isEmpty(token)){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 启动用户mqtt推送服务
     * - 如果本地没有存储密钥，不启动该server
     * - 其他条件满足的话，启动Service
     */
    public static void startUserMqttService(Context context) {
        String mqttKey = getInstance().getMqttKey();

        // Both the stored user app topic, read through getMqttMessage, and the MQTT key must be
        // present. Otherwise a warning is logged and the service is not started.
        if (TextUtils.isEmpty(MmkvStore.getMqttMessage()) || TextUtils.isEmpty(mqttKey)) {
            LogUtil.logWarn("此时本地没有存储用户mqtt key相关信息");
            return;
        }
        context.startService(new Intent(context, HNUserMqttService.class));
    }

    public static void stopUserMqttService(Context context) {
        context.stopService(new Intent(context, HNUserMqttService.class));
    }

    /**
     * 登录
     */
    public void login(Context context) {

        // The key is generated before the request but persisted only after a "200" response, so a
        // failed call does not replace the key already stored.
        String aesKey = MmkvStore.generateRandomString();

        ApiClient.createService(UserApi.class)
                .updateUserAesKey(aesKey)
                .compose(RxUtils.observableScheduler())
                .subscribe(new ApiSubscriber<BaseCommonEncryptResponse>() {
                               @Override
                               public void onData(BaseCommonEncryptResponse encryptResponse) {

                                   //登陆成功进入首页
                                   if (encryptResponse != null && "200".equals(encryptResponse.getStatus())) {

                                       MmkvStore.saveRandomAesKey(aesKey);
                                       //生成随机码
                                       TopicUtils.generateUniqueCode();
                                       LogUtil.logWarn("HNUserMqttService: ", "currentAesKey saved");
                                       EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.LOGIN_SUCCESS));
                                       // The move to the main screen and the finish happen only
                                       // when the caller is a LoginActivity. Other callers just
                                       // get the stored key and the event.
                                       if (context != null && context instanceof LoginActivity) {
                                           MainActivity.start(context);
                                           ((Activity) context).finish();
                                       }

                                   } else {
                                       // A null or non-200 response stops the user MQTT service,
                                       // the same as a transport failure does in onFailure.
                                       if (context != null) {
                                           stopUserMqttService(context);
                                       }
                                   }
                               }


                               @Override
                               public void onFailure(Throwable throwable) {
                                   if (context != null) {
                                       stopUserMqttService(context);
                                   }
                               }
                           }
                );

    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(MUserInfo userInfo) {
        // A null userInfo is ignored. Otherwise every field is passed to the store as given, nulls
        // included.
        if (userInfo != null) {
            //保存手机号
            MmkvStore.saveMobile(userInfo.getMobile());
            //保存口令
            MmkvStore.saveToken(userInfo.getToken());
            //保存刷新口令
            MmkvStore.saveRefreshToken(userInfo.getRefreshToken());
            //保存app端mqtt server topic
            MmkvStore.saveMqttMessage(userInfo.getUserAppTopic());
            //保存物联网上的用户名
            MmkvStore.savePersonnelKey(userInfo.getKey());

            MmkvStore.saveSwitchResult(userInfo.getMessageSwitch());

            //保存用户ID
            MmkvStore.saveUserId(userInfo.getUserId());

            //保存 Mqtt Key
            MmkvStore.saveUserMqtt(userInfo.getMqttKey());

            //保存用户呢称
            MmkvStore.saveUserAlias(userInfo.getAlias());
        }
    }

}
