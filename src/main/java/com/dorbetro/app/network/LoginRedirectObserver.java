/*
 * Subscriber base class for logout. It first runs the parent's logout handling. Next it opens
 * LoginActivity over the top activity, unless that activity already is a LoginActivity. Last, it
 * clears finished activities from ActivityStack.
 */
package com.dorbetro.app.network;

import android.app.Activity;
import android.content.Intent;

import com.dorbetro.app.activity.LoginActivity;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.utils.ActivityStack;

public abstract class LoginRedirectObserver<T> extends ApiSubscriber<T> {

    @Override
    public void logout() {
        super.logout();
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null && !(topActivity instanceof LoginActivity)) {
            topActivity.startActivity(new Intent(topActivity, LoginActivity.class));
        }
        ActivityStack.clearFinishedActivities();
    }
}
