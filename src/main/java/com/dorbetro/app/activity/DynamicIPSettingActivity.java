/*
 * Opens the dynamic-IP settings for one WAN as a screen that returns a result to the host
 * activity.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.fragment.DynamicIPSettingFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 动态IP设置
 */
public class DynamicIPSettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view, String wanType) {
        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, DynamicIPSettingActivity.class);
        intent.putExtra("wanType", wanType);
        // The chosen method ("surfing_type") comes back with request code 100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public Fragment createRootFragment() {
        // Unlike the dial-up screen, this fragment gets no arguments; the WAN type stays only in
        // this activity's Intent under "wanType".
        return new DynamicIPSettingFragment();
    }
}
