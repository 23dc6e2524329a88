/*
 * Opens the router security settings screen. start builds an explicit intent from the view's
 * activity and launches it through the BaseView, and createRootFragment supplies
 * RouterSecuritySettingFragment as content.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.RouterSecuritySettingFragment;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 路由器安全设置
*/
public class RouterSecuritySettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity        activity = view.getActivity();
        Intent intent   = new Intent(activity,RouterSecuritySettingActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new RouterSecuritySettingFragment();
    }
}
