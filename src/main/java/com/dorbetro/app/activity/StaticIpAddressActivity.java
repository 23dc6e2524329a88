/*
 * Opens the static IP settings screen for result, passing the WAN type under "wanType".
 * createRootFragment supplies StaticIpAddressFragment as the screen's content.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.fragment.StaticIpAddressFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 静态IP设置
 */
public class StaticIpAddressActivity extends HNRouterBaseActivity {

    public static void start(BaseView view, String wanType) {
        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, StaticIpAddressActivity.class);
        intent.putExtra("wanType", wanType);
        // Launched on the activity with request code 100, so the result comes back to that
        // activity's onActivityResult, which matches on 100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public Fragment createRootFragment() {
        return new StaticIpAddressFragment();
    }
}
