package com.dorbetro.common.utils;

/**
 * The key-value store under the name the Kotlin screens use; the values are MmkvStore's.
 */
public class MMKVUtils extends MmkvStore {

    public static String getCurrentRouterId() {
        return MmkvStore.getCurrentRouterId();
    }

    public static String getCurrentRouterName() {
        return MmkvStore.getCurrentRouterName();
    }

    public static void saveCurrentRouterName(String routerName) {
        MmkvStore.saveCurrentRouterName(routerName);
    }
}
