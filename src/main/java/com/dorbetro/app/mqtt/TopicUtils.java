/*
 * Builds MQTT topic strings and reads the identifiers they need from MmkvStore. Router-bound
 * topics take the form id_rt/…, app-side topics id_app/…, and search topics end in the "/#"
 * multi-level wildcard. Every value is read from storage on each call, so the results follow
 * whatever the store currently holds.
 */
package com.dorbetro.app.mqtt;

import android.text.TextUtils;

import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.AesUtil;
import com.dorbetro.common.utils.MmkvStore;

public class TopicUtils {
    public static String appendWildcard(String topic) {
        return topic + "/#";
    }


    /**
     * 路由器在线搜索主题
     *
     * @return 主题
     */
    public static String routerSearchTopic() {
        // Yields "hn_rt_search/#", which matches the base topic and every level below it.
        return appendWildcard("hn_rt_search");
    }

    /**
     * 获取设备唯一识别码
     *
     * @return 唯一识别码
     */
    public static String getUniqueCode() {
        // Returns whatever is stored under "unique_code_", with no default applied.
        return MmkvStore.getStringNoDefault("unique_code_");
    }

    /**
     * 生成新的唯一码并存入本地
     */
    public static void generateUniqueCode() {
        // Overwrites any earlier code, so client ids built afterwards change.
        MmkvStore.putString("unique_code_", AesUtil.generateRandomString(5));
    }

    public static boolean isUniqueCodeEmpty() {
        // Checks the stored current router id; returns true when it is null or empty.
        String currentRouterId = MmkvStore.getCurrentRouterId();
        if (TextUtils.isEmpty(currentRouterId)) {
            return true;
        }
        return false;
    }

    public static boolean isUserIdEmpty() {
        // Checks the stored current router serial number; returns true when it is null or empty.
        String currentRouterId = MmkvStore.getCurrentRouterSn();
        if (TextUtils.isEmpty(currentRouterId)) {
            return true;
        }
        return false;
    }

    /**
     * 拼接主题路径，各段之间用"/"分隔
     *
     * @param server  路由器编号
     * @param channel 通道后缀
     * @param paths   路径
     * @return 主题路径
     */
    private static String joinTopicPath(String server, String channel, String... paths) {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: server "R1", channel "_rt", paths "a","b" builds "R1_rt/a/b/", and the trailing
        // slash is then cut to "R1_rt/a/b". With no paths, "R1_rt/" is cut to "R1_rt".
        stringBuilder.append(server).append(channel).append("/");
        for (int i = 0; i < paths.length; i++) {
            stringBuilder.append(paths[i]).append("/");
        }
        String path = stringBuilder.substring(0, stringBuilder.length() - 1);
        LogUtil.logDebug("getRouterSubscribePath: ", path);
        return path;
    }


    /**
     * 拼接回调主题
     *
     * @param callBackTopic 回调主题
     * @return 主题
     */
    public static String userTopic(String callBackTopic) {
        // Prefixes the stored MQTT message value and a slash, e.g. value "u1" and "cb" give
        // "u1/cb".
        return MmkvStore.getMqttMessage() + "/" + callBackTopic;
    }

    /**
     * 下发主题
     *
     * @param routerId 路由器编号
     * @param paths    路径
     * @return 主题
     */
    public static String routerPath(String routerId, String... paths) {
        return joinTopicPath(routerId, "_rt", paths);
    }

    /**
     * 上报主题
     *
     * @param paths 上报路径列表
     * @return 主题
     */
    public static String userPath(String... paths) {
        //如果sn不存在，直接返回空
        if (!isUserIdEmpty()) {
            // Uses the current router serial number as the id, giving "sn_app/…"; callers must
            // handle the empty string returned when no serial is stored.
            return appPath(MmkvStore.getCurrentRouterSn(), paths);
        }
        return "";
    }


    /**
     * 上报主题
     *
     * @param userId 编号
     * @param paths  路径
     * @return 主题
     */
    public static String appPath(String userId, String... paths) {
        return joinTopicPath(userId, "_app", paths);
    }

    /**
     * 获取sessionId
     */
    public static String getSessionId() {
        // The session id is the stored user id; BaseMqttClient folds it into the client id.
        return MmkvStore.getUserId();
    }

}
