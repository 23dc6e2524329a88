/*
 * Opens the guest Wi-Fi screen. start launches an explicit intent through the BaseView, and
 * createRootFragment supplies VisitorWifiFragment as the screen's content.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.VisitorWifiFragment;
import com.dorbetro.common.utils.BaseView;

public class VisitorWifiActivity extends HNRouterBaseActivity {

    public static void start(BaseView context) {
        Intent intent = new Intent(context.getActivity(), VisitorWifiActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new VisitorWifiFragment();
    }
}
