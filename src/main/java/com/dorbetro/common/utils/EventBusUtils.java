/*
 * Routes events through the process-wide default EventBus and guards registration, so a subscriber
 * is added or removed only when its current state calls for it.
 */
package com.dorbetro.common.utils;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtils {

    /**
     * 发送事件
     */
    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 发送粘性事件
     */
    public static void postSticky(Object event) {
        // The bus also keeps a sticky event for its type, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(event);
    }

    public static void registerSafely(Object subscriber) {
        // EventBus throws when the same subscriber registers twice, so the isRegistered check lets
        // lifecycle code call this repeatedly; null is ignored.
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
