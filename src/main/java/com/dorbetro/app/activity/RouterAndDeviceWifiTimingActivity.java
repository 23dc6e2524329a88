/*
 * Opens the timed network cut-off screen. start packs the offline-time item under "offline_time"
 * and the caller marker under "jump_from", and launches the intent through the BaseView.
 * createRootFragment supplies RouterAndDeviceWifiTimingFragment as the screen's content.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.RouterAndDeviceWifiTimingFragment;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 定时断网
 */
public class RouterAndDeviceWifiTimingActivity extends HNRouterBaseActivity {

    public static void start(BaseView view, MMqttOfflineItem mMqttOfflineItem, int jumpFrom) {
        Activity activity = view.getActivity();
        Intent intent = new Intent(activity, RouterAndDeviceWifiTimingActivity.class);
        intent.putExtra("offline_time", mMqttOfflineItem);
        intent.putExtra("jump_from", jumpFrom);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new RouterAndDeviceWifiTimingFragment();
    }
}
