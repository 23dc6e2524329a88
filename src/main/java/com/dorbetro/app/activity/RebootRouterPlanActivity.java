/*
 * Opens the reboot schedule screen. start builds an explicit intent from the view's activity and
 * launches it through the BaseView, and createRootFragment supplies RebootRouterPlanFragment.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.RebootRouterPlanFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 重启计划
 */
public class RebootRouterPlanActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity activity = view.getActivity();
        Intent intent = new Intent(activity, RebootRouterPlanActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new RebootRouterPlanFragment();
    }
}
