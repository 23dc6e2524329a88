/*
 * Static key-value access to the default MMKV instance for tokens, router details, MQTT data,
 * crypto keys and settings. Most keys are made per account by prefixWithMobile, which appends the
 * mobile number stored under the plain "mobile" key. The mobile, APK path and host_release keys
 * are global. Every prefixed read and write looks up the mobile first, so saveMobile must run
 * before per-account values are saved, or they land under a different key. Getters that use
 * getStringNoDefault return null when a value is absent, while those using getString fall back to
 * their default.
 */
package com.dorbetro.common.utils;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;

/**
 * MMKV存储封装
 */

public class MmkvStore {
    //Key必须以_结尾，如果是需要跟手机号绑定的数据，则调用prefixWithMobile
    private final static String RANDOM_AES_KEY_KEY = "random_aes_key_";

    private final static String TOKEN_KEY = "token_";
    private final static String REFRESH_TOKEN_KEY = "refresh_token_";
    private final static String USER_ID_KEY = "user_id_";
    private final static String FONT_SIZE_KEY = "font_size_";
    private final static String CURRENT_ROUTER_SN_KEY = "current_router_SN_";
    private final static String CURRENT_ROUTER_ID_KEY = "current_router_id_";
    private final static String CURRENT_ROUTER_NAME_KEY = "current_router_name_";
    //当前路由器mac值
    private final static String CURRENT_ROUTER_MAC_KEY = "current_router_mac_";
    private final static String CURRENT_ROUTER_IMG_KEY = "current_router_img_";
    private final static String PERSONNEL_KEY_KEY = "personnel_key_";
    private final static String USER_ALIAS_KEY_KEY = "user_alias_";
    private final static String MOBILE_KEY = "mobile";
    private final static String MQTT_MESSAGE_KEY = "mqtt_message_";
    private final static String SWITCH_RESULT_KEY = "switch_result_";
    private final static String USER_MQTT_KEY = "user_mqtt_";
    private final static String APK_PATH = "apk_path";

    static {
        // Builds a key and discards it. Its only effect is a getMobile call, so loading this class
        // reads MMKV, and MMKV must already be initialized by then.
        String personnelKey = PERSONNEL_KEY_KEY + getMobile();
    }

    public static void saveRandomAesKey(String randomAesKey) {
        // Writes through MMKV directly, which has the same effect as putString.
        MMKV.defaultMMKV().encode(prefixWithMobile(RANDOM_AES_KEY_KEY), randomAesKey);
    }

    public static String getRandomAesKey() {
        return getStringNoDefault(prefixWithMobile(RANDOM_AES_KEY_KEY));
    }

    public static void clearMobile() {
        // Stores an empty string rather than removing the key, so later prefixed keys end right
        // after the underscore.
        putString(MOBILE_KEY, "");
    }

    public static void saveToken(String token) {
        putString(prefixWithMobile(TOKEN_KEY), token);
    }

    public static String getToken() {
        // A missing token reads as an empty string, not null.
        return getString(prefixWithMobile(TOKEN_KEY), "");
    }

    public static void saveRefreshToken(String refreshToken) {
        putString(prefixWithMobile(REFRESH_TOKEN_KEY), refreshToken);
    }

    public static String getRefreshToken() {
        return getString(prefixWithMobile(REFRESH_TOKEN_KEY), "");
    }

    public static void saveFontSize(float size) {
        putFloat(prefixWithMobile(FONT_SIZE_KEY), size);
    }

    public static float getFontSize() {
        // Returns 1.0f when unset; the stored value comes back with no range check.
        return getFloat(prefixWithMobile(FONT_SIZE_KEY), 1.0f);
    }

    public static void saveUserId(String userId) {
        putString(prefixWithMobile(USER_ID_KEY), userId);
    }

    public static String getUserId() {
        return getStringNoDefault(prefixWithMobile(USER_ID_KEY));
    }

    //当前路由器mac值
    public static void saveCurrentRouterMac(String mac) {
        putString(prefixWithMobile(CURRENT_ROUTER_MAC_KEY), mac);
    }

    public static String getCurrentRouterMac() {
        return getString(prefixWithMobile(CURRENT_ROUTER_MAC_KEY), "");
    }

    public static void saveCurrentRouterSn(String routerSn) {
        putString(prefixWithMobile(CURRENT_ROUTER_SN_KEY), routerSn);
    }

    public static String getCurrentRouterSn() {
        return getString(prefixWithMobile(CURRENT_ROUTER_SN_KEY), "");
    }

    public static void saveCurrentRouterId(String routerId) {
        putString(prefixWithMobile(CURRENT_ROUTER_ID_KEY), routerId);
    }

    public static String getCurrentRouterId() {
        return getString(prefixWithMobile(CURRENT_ROUTER_ID_KEY), "");
    }

    public static void saveCurrentRouterImg(String imgUrl) {
        putString(prefixWithMobile(CURRENT_ROUTER_IMG_KEY), imgUrl);
    }

    public static String getCurrentRouterImg() {
        return getString(prefixWithMobile(CURRENT_ROUTER_IMG_KEY), "");
    }

    public static void saveCurrentRouterName(String routerName) {
        putString(prefixWithMobile(CURRENT_ROUTER_NAME_KEY), routerName);
    }

    public static String getCurrentRouterName() {
        return getString(prefixWithMobile(CURRENT_ROUTER_NAME_KEY), "");
    }

    public static void savePersonnelKey(String personnelKey) {
        putString(prefixWithMobile(PERSONNEL_KEY_KEY), personnelKey);
    }

    public static String getPersonnelKey() {
        // Falls back to a fixed built-in string when no value is stored for the current mobile.
        return getString(prefixWithMobile(PERSONNEL_KEY_KEY), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD5LNir6fuzDyXtjhwV96y7t3shlhxQbZIjxLom3rts3uAnrnvYxf4neMs1CCkv3sps+a1oXfyX2JXpXXGAk57WZZFFHpR0Q+NFrgxiF6jynLr29P9iCV/WXQZiJ4G7LwK8YND7p/v/hZe285ii+GApVDzr5IKF3Dhrwi9cf1mYpwIDAQAB");
    }

    public static void saveMobile(String mobile) {
        putString(MOBILE_KEY, mobile);
    }

    public static String getMobile() {
        return getStringNoDefault(MOBILE_KEY);
    }

    public static void saveApkPath(String apkPath) {
        putString(APK_PATH, apkPath);
    }

    public static String getApkPath() {
        return getStringNoDefault(APK_PATH);
    }

    public static void saveMqttMessage(String mqttMessage) {
        putString(prefixWithMobile(MQTT_MESSAGE_KEY), mqttMessage);
    }

    public static String getMqttMessage() {
        return getStringNoDefault(prefixWithMobile(MQTT_MESSAGE_KEY));
    }

    public static void saveUserAlias(String alias) {
        putString(prefixWithMobile(USER_ALIAS_KEY_KEY), alias);
    }

    public static void saveSwitchResult(String value) {
        putString(prefixWithMobile(SWITCH_RESULT_KEY), value);
    }

    public static String getSwitchResult() {
        return getStringNoDefault(prefixWithMobile(SWITCH_RESULT_KEY));
    }

    public static void saveRsaKeyStatus(int i) {
        putInt(prefixWithMobile(RSA_KEY_STATUS_KEY), i);
    }

    //默认RsaKeyStatus 是3
    private final static String RSA_KEY_STATUS_KEY = "rsa_key_status_";

    public static int getRsaKeyStatus() {
        // Returns 3 when no status has been saved for the current mobile.
        return getInt(prefixWithMobile(RSA_KEY_STATUS_KEY), 3);
    }

    public static void saveUserMqtt(String userMqtt) {
        putString(prefixWithMobile(USER_MQTT_KEY), userMqtt);
    }

    public static String getUserMqtt() {
        return getStringNoDefault(prefixWithMobile(USER_MQTT_KEY));
    }

    public static void saveHostRelease(int hostRelease) {
        // host_release is global, not per mobile; getHostRelease returns 4 until it is set.
        putInt("host_release", hostRelease);
    }

    public static int getHostRelease() {
        return getInt("host_release", 4);
    }

    /**
     * 生成16位随机串并保存为aes key
     * @return 生成的随机串
     */
    public static String generateAesKey() {
        // 16 alphanumeric characters are 16 UTF-8 bytes, the key length AesUtil needs for AES-128.
        // The key is stored per mobile.
        String random = AesUtil.generateRandomString(16);
        saveRandomAesKey(random);
        return random;
    }

    /**
     * 生成16位字符的随机串
     * @return 生成的随机串
     */
    public static String generateRandomString() {
        return AesUtil.generateRandomString(16);
    }

    // 在key后追加当前手机号
    public static String prefixWithMobile(String key) {
        // Plain concatenation: with "555" stored as the mobile, "token_" becomes "token_555". With
        // no mobile stored it becomes "token_null", and after clearMobile it is just "token_".
        return key+getMobile();
    }

    public static String getString(@Nullable String key, String defaultValue) {
        return MMKV.defaultMMKV().decodeString(key, defaultValue);
    }

    public static String getStringNoDefault(@Nullable String key) {
        // decodeString without a default yields null for an absent key, and the NoDefault getters
        // pass that null on.
        return MMKV.defaultMMKV().decodeString(key);
    }

    public static int getInt(@Nullable String key, int defaultValue) {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue);
    }

    public static float getFloat(@Nullable String key, float defaultValue) {
        return MMKV.defaultMMKV().decodeFloat(key, defaultValue);
    }

    public static void putString(@Nullable String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putInt(@Nullable String key, int value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    public static void putFloat(@Nullable String key, float value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
