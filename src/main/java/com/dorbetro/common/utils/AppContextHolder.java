/*
 * Stores one static context, preferring its application context, for isDebuggable and getContext.
 * setContext has to run before getContext is called.
 */
package com.dorbetro.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public abstract class AppContextHolder {

    static Context appContext;

    /**
     * Keeps the given context itself only when it reports no application context.
     */
    public static void setContext(Context context) {
        if (context.getApplicationContext() == null) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns false whenever reading the flags throws, including when setContext has not run yet.
     */
    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            ApplicationInfo appinfo = appContext.getApplicationInfo();
            // The FLAG_DEBUGGABLE attribute is a flag bit that reflects the android:debuggable configuration in the application's AndroidManifest.xml.
            debuggable = (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // ignore
        }
        return debuggable;
    }

    /**
     * Both branches return the stored context's application context, so appContext must already be
     * set.
     */
    public static Context getContext() {
        if (appContext != null && appContext.getApplicationContext() != null) {
            return appContext.getApplicationContext();
        }
        return appContext.getApplicationContext();

    }
}
