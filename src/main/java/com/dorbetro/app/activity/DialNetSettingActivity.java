/*
 * Opens the PPPoE settings for one WAN as a screen that returns a result. The WAN type from
 * start's Intent is passed on to the hosted fragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.fragment.DialNetSettingFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 宽带拨号(PPPoE)设置
 */
public class DialNetSettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view, String wanType) {
        // Launching from the activity, not from a fragment, sends the result to that activity's
        // onActivityResult.
        FragmentActivity activity = view.getActivity();
        Intent intent = new Intent(activity, DialNetSettingActivity.class);
        intent.putExtra("wanType", wanType);
        // The chosen method ("surfing_type") comes back with request code 100.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public Fragment createRootFragment() {
        return DialNetSettingFragment.newInstance(null, getIntent().getStringExtra("wanType"));
    }
}
