/*
 * Opens a screen whose only content is a WifiOnTimeOnOffFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.WifiOnTimeOnOffFragment;
import com.dorbetro.common.utils.BaseView;

public class WifiOnTimeOnOffActivity extends HNRouterBaseActivity {

  /**
   * Launches through the given view's own startActivity, using its activity as the context.
   */
  public static void start(BaseView baseView) {
    baseView.startActivity(new Intent(baseView.getActivity(), com.dorbetro.app.activity.WifiOnTimeOnOffActivity.class));
  }

  @Override
  public Fragment createRootFragment() {
    return new WifiOnTimeOnOffFragment();
  }
}
