/*
 * Opens the indicator-lamp settings screen. start launches an explicit intent through the
 * BaseView, and createRootFragment supplies PilotLampSettingFragment as the screen's content.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.PilotLampSettingFragment;
import com.dorbetro.common.utils.BaseView;

public class PilotLampSettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity activity = view.getActivity();
        Intent intent = new Intent(activity, PilotLampSettingActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new PilotLampSettingFragment();
    }

}
