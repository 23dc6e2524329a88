/*
 * Carries a typed event, plus an optional single tag and integer-keyed extras, over the app's
 * event bus via EventBusUtils.post. Callers either build an entity, fill it with setTag or put,
 * and post it, or use the static post helpers that build one from an EventType on the spot.
 */
package com.dorbetro.common.common_base;

import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.EventBusUtils;

import java.util.HashMap;

/**
 * @Description EventBus事件方法定义类
 */

public class MEventBusEntity extends BaseModel {

    /**
     * Event kinds a subscriber can switch on; NULL is what getEventBusType reports for an entity
     * built with a null type.
     */
    public enum EventType {
        /**
         * 空事件
         */
        NULL,
        /**
         * 结束闪屏界面
         */
        FINISH_SPLASH_ACTIVITY,
        /**
         * 登录成功
         */
        LOGIN_SUCCESS,
        /**
         * 注销成功
         */
        LOGOUT_SUCCESS,
        /**
         * 刷新账户详情信息
         */
        REFRESH_ACCOUNT_INFO,
        /**
         * 刷新帐号信息
         */
        REFRESH_ACCOUNT,
        /**
         * 修改个人信息成功
         */
        CHANGE_PERSONNEL_INFO_SUCCESS,
        /**
         * 获取路由器列表成功
         */
        GET_ROUTER_LIST_SUCCESS,
        /**
         * 切换新路由器
         */
        SWITCH_NEW_ROUTER,
        /**
         * 修改定时关wifi成功
         */
        CHANGED_WIFI_OFF_TIME_SUCCESS,
        /**
         * 绑定路由器成功
         */
        BIND_ROUTER_SUCCESS,
        /**
         * 解绑路由器成功
         */
        UNBIND_ROUTER_SUCCESS,
        UNBIND_CURRENT_ROUTER_SUCCESS,
        FINISH_GUID_ACTIVITY,
        /**
         * 安装新版本APK
         */
        INSTALL_NEW_APK,
        /**
         * 清除当前路由器缓存信息
         */
        CLEAR_CURRENT_ROUTER_INFO,
        /**
         * 刷新路由器列表
         */
        REFRESH_ROUTER_LIST,
        /**
         * 刷新当前路由器加密模式类型
         */
        REFRESH_SECURITY_MODE_TYPE,
        /**
         * 刷新设备列表
         */
        REFRESH_DEVICE_LIST,
        /**
         * 设置备注/重命名设备名称成功
         */
        RENAME_DEVICE_NAME_SUCCESS,
        /**
         * 重命名当前路由器名称成功
         */
        RENAME_ROUTER_NAME_SUCCESS,
        /**
         * 重启当前路由器
         */
        REBOOT_CURRENT_ROUTER,
        /**
         * 刷新设备详情界面信息
         */
        REFRESH_DEVICE_DETAIL_INFO,
        REFRESH_SPEED
    }

    private Object tag;
    /**
     * Extras map, created on the first put; it stays null for entities that carry no extras.
     */
    private HashMap<Integer, Object> tags;
    private EventType mEventBusType;
    private int flag;

    public MEventBusEntity(EventType type) {
        this.mEventBusType = type;
    }

    /**
     * Every post variant hands the entity to EventBusUtils.post; the static ones build a new
     * entity on each call.
     */
    public static void post(EventType type) {
        EventBusUtils.post(new MEventBusEntity(type));
    }

    /**
     * The entity is created inside the callback, so it is built only when RxUtils.delay fires
     * after the given time.
     */
    public static void postDelay(final EventType type, int time) {
        RxUtils.delay(aLong -> EventBusUtils.post(new MEventBusEntity(type)), time);
    }

    /**
     * Returns null both when no extras were ever put and when the key is absent.
     */
    public Object get(int key) {
        if (tags == null) return null;
        return tags.get(key);
    }

    public EventType getEventBusType() {
        // Replaces a null type with NULL once and stores it, so later calls and subscribers never
        // see null.
        if (mEventBusType == null) mEventBusType = EventType.NULL;
        return mEventBusType;
    }

    public Object getTag() {
        return tag;
    }

    public void put(int key, Object value) {
        if (this.tags == null) this.tags = new HashMap<>();
        this.tags.put(key, value);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The tag goes into the single tag field, not into the integer-keyed extras read by get.
     */
    public static void post(EventType type, Object tag) {
        MEventBusEntity messageEvent = new MEventBusEntity(type);
        messageEvent.setTag(tag);
        EventBusUtils.post(messageEvent);
    }

    public static void post(MEventBusEntity mMessageEvent) {
        EventBusUtils.post(mMessageEvent);
    }

    public void post() {
        EventBusUtils.post(this);
    }

}
