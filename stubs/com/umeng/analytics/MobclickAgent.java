// Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service: plain stand-in, sends
// nothing anywhere). Page and session calls only run.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
