package com.dorbetro.common.utils;

/**
 * Main-thread posting; the handler is ActivityStack's.
 */
public class ThreadUtils {

    public static void postOnMainDelayed(Runnable runnable, long delay) {
        ActivityStack.postOnMainDelayed(runnable, delay);
    }
}
