package com.valretec.webview;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether a process is the app's main process (its name is the package name).
 */
public class ProcessUtils {

    public static boolean isMainProcess(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return false;
    }
}
