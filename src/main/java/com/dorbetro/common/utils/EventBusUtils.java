package com.dorbetro.common.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * 注册EventBus
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().b(subscriber);
    }

    /**
     * 反注册EventBus
     */
    public static void unregister(Object subscriber) {
        EventBus.getDefault().c(subscriber);
    }

    public static void registerSafely(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().a(subscriber)) {
            EventBus.getDefault().d(subscriber);
        }
    }

    public static void unregisterSafely(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().a(subscriber)) {
            EventBus.getDefault().e(subscriber);
        }
    }
}
