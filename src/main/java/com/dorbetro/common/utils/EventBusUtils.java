package com.dorbetro.common.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * 注册EventBus
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().post(subscriber);
    }

    /**
     * 反注册EventBus
     */
    public static void unregister(Object subscriber) {
        EventBus.getDefault().postSticky(subscriber);
    }

    public static void registerSafely(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterSafely(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
