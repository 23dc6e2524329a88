/*
 * Opens the speed-test screen from the BaseView's host activity. With getLayoutId left at 0, the
 * base hosts the FastTestNetSpeedFragment made by createRootFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.FastTestNetSpeedFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : speed test
 */
public class FastTestNetSpeedActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), FastTestNetSpeedActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new FastTestNetSpeedFragment();
    }
}
