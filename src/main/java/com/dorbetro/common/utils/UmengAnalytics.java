/*
 * Singleton holding no state. Each method passes its argument unchanged to the matching static
 * MobclickAgent call for page start and end and for activity resume and pause.
 */
package com.dorbetro.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengAnalytics {

    private static UmengAnalytics instance;

    private UmengAnalytics(){

    }

    /**
     * Created on the first call and reused afterwards; there is no locking around the check.
     */
    public static UmengAnalytics getInstance(){
        if (instance == null){
            instance = new UmengAnalytics();
        }
        return instance;
    }

    public void onPageStart(String page){
        MobclickAgent.onPageStart(page);
    }

    public void onResume(Context context){
        MobclickAgent.onResume(context);
    }

    public void onPageEnd(String page){
        MobclickAgent.onPageEnd(page);
    }
    public void onPause(Context context){
        MobclickAgent.onPause(context);
    }
}
