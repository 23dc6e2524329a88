/*
 * Opens the access-method screen for one WAN. start stores the WAN type under "wanType", and the
 * hosted fragment is built without arguments, so the type travels only in this activity's Intent.
 */
package com.dorbetro.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.InternetSurfingSeniorSettingFragment;

/**
 * @Describe : access method of one WAN ("wanType")
 */
public class InternetSurfingSeniorSettingActivity extends HNRouterBaseActivity {

    public static void start(Context context, String wanType) {
        Intent intent = new Intent(context, InternetSurfingSeniorSettingActivity.class);
        intent.putExtra("wanType", wanType);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new InternetSurfingSeniorSettingFragment();
    }
}
