package com.dorbetro.common.utils;

/**
 * Network check under the name the Kotlin screens use; the check is NetworkInfoUtils'.
 */
public class NetworkUtil extends NetworkInfoUtils {

    public static boolean isConnected(android.content.Context context) {
        return isNetworkConnected(context);
    }
}
