/*
 * Opens the push notification settings screen. start launches an explicit intent through the
 * BaseView, and createRootFragment supplies PushSettingFragment as the screen's content.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.PushSettingFragment;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 消息推送
*/
public class PushSettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity        activity = view.getActivity();
        Intent intent   = new Intent(activity, PushSettingActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new PushSettingFragment();
    }
}
