/*
 * Opens the detail screen of one router device. start stores the device in the Intent, and the
 * hosted DeviceDetailFragment is created without arguments.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.DeviceDetailFragment;
import com.dorbetro.app.models.MRouterDevice;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 设备详情 ("current_device")
 */
public class DeviceDetailActivity extends HNRouterBaseActivity {

    public static void start(BaseView view, MRouterDevice device) {
        Intent intent = new Intent(view.getActivity(), DeviceDetailActivity.class);
        // Renaming this key also requires changing the place where the device is read back.
        intent.putExtra("current_device", device);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new DeviceDetailFragment();
    }
}
