package com.dorbetro.common.ElvisBase;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: onCreate makes the application and its context reachable from
 * anywhere through the static fields.
 */
public class CommonBaseApplication extends Application {
    public static CommonBaseApplication instance;
    public static Context appContext;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        context = appContext;
    }
}
