/*
 * Restarts the app by launching the init screen from the activity on top of the shared activity
 * stack, then ending the whole process.
 */
package com.dorbetro.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorbetro.app.activity.InitActivity;
import com.dorbetro.common.utils.ActivityStack;

/**
 * PackageName: com.dorbetro.app.utils
 * Description: app 重启
 */
public class AppRestarter {
    /**
     *  重启app
     */
    public static void restart() {
        Activity topActivity = ActivityStack.getTopActivity();
        // When no activity is on the stack, the method returns quietly and the process is not
        // exited either.
        if (topActivity == null) {
            return;
        }
        Intent startActivityIntent = new Intent(topActivity, InitActivity.class);
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        topActivity.startActivity(startActivityIntent);
        topActivity.finish();
        Runtime.getRuntime().exit(0);
    }
}
