/*
 * Lazily creates a single holder. Its getCurrentActivity returns ActivityStack's top activity, or
 * null when that stack is empty or its top activity was collected.
 */
package com.dorbetro.common.utils;

import android.app.Activity;

public class ActivityHolder {

    private static ActivityHolder instance;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return ActivityStack.getTopActivity();
    }
}
