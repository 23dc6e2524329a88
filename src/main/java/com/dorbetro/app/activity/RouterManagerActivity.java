/*
 * Opens the router management screen. start builds an explicit intent from the view's activity and
 * launches it through the BaseView, and createRootFragment supplies RouterManagerFragment.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.RouterManagerFragment;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 路由器管理
*/
public class RouterManagerActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity        activity = view.getActivity();
        Intent intent   = new Intent(activity, RouterManagerActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new RouterManagerFragment();
    }
}
