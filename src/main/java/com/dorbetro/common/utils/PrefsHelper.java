/*
 * Takes a SharedPreferences, or opens the private one named after the app package from a Context,
 * and hands it to init. init has an empty body, so no reference is kept.
 */
package com.dorbetro.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    public PrefsHelper(SharedPreferences preferences){
        init(preferences);
    }
    public PrefsHelper(Context context){
        this(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
    }

    private void init(SharedPreferences preferences){

    }
}
