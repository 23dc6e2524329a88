/*
 * Opens the list of protected devices. start passes the router's safety status under the key
 * "safe_status", so it reaches the screen together with the intent, and createRootFragment
 * supplies ProtectedListFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.ProtectedListFragment;
import com.dorbetro.app.models.MRouterSafeStatus;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 受保护设备列表
 */
public class ProtectedListActivity extends HNRouterBaseActivity {

    public static void start(BaseView context, MRouterSafeStatus safeStatus) {
        Intent intent = new Intent(context.getActivity(), ProtectedListActivity.class);
        intent.putExtra("safe_status", safeStatus);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new ProtectedListFragment();
    }
}
