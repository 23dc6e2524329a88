/*
 * Opens the internet-access and Wi-Fi settings screen from a BaseView's host activity. No layout
 * id is given, so the base class hosts the InternetSurfingFragment created by createRootFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.InternetSurfingFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : Internet access and Wi-Fi settings
 */
public class InternetSurfingSettingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), InternetSurfingSettingActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new InternetSurfingFragment();
    }
}
