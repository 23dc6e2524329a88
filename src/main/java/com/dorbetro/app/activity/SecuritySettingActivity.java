/*
 * Opens the security mode settings screen. start passes the router's safety status under the key
 * "router_safe_mode" and launches the intent through the BaseView, and createRootFragment supplies
 * SecurityModelSettingFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.SecurityModelSettingFragment;
import com.dorbetro.app.models.MRouterSafeStatus;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 安全模式设置
*/
public class SecuritySettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView context, MRouterSafeStatus routerSafeStatus) {
        Intent intent = new Intent(context.getActivity(), SecuritySettingActivity.class);
        intent.putExtra("router_safe_mode", routerSafeStatus);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new SecurityModelSettingFragment();
    }
}
