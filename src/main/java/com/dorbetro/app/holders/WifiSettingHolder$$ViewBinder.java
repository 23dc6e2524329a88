/*
 * Fills the view fields of a WifiSettingHolder from an inflated layout and clears them again. bind
 * looks up each required view by resource id and casts it to the field's declared type; unbind
 * sets the same eight fields back to null.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

@SuppressWarnings("ConstantConditions")
public class WifiSettingHolder$$ViewBinder<T extends com.dorbetro.app.holders.WifiSettingHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here rather than leaving a
   * null field. The quoted field name is the text passed along for that failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wifi_type, "field 'mTvWifiType'");
    target.mTvWifiType = finder.castView(view, R.id.tv_wifi_type, "field 'mTvWifiType'");
    view = finder.findRequiredView(source, R.id.civg_wifi_state, "field 'mCivgWifiState'");
    target.mCivgWifiState = finder.castView(view, R.id.civg_wifi_state, "field 'mCivgWifiState'");
    view = finder.findRequiredView(source, R.id.civg_wifi_name, "field 'mCivgWifiName'");
    target.mCivgWifiName = finder.castView(view, R.id.civg_wifi_name, "field 'mCivgWifiName'");
    view = finder.findRequiredView(source, R.id.civg_wifi_psw, "field 'mCivgWifiPsw'");
    target.mCivgWifiPsw = finder.castView(view, R.id.civg_wifi_psw, "field 'mCivgWifiPsw'");
    view = finder.findRequiredView(source, R.id.civg_encrypt_type, "field 'mCivgEncryptType'");
    target.mCivgEncryptType = finder.castView(view, R.id.civg_encrypt_type, "field 'mCivgEncryptType'");
    view = finder.findRequiredView(source, R.id.cisv_hide_wifi, "field 'mCisvHideWifi'");
    target.mCisvHideWifi = finder.castView(view, R.id.cisv_hide_wifi, "field 'mCisvHideWifi'");
    view = finder.findRequiredView(source, R.id.tv_save_speed_setting, "field 'mTvSaveSpeedSetting'");
    target.mTvSaveSpeedSetting = finder.castView(view, R.id.tv_save_speed_setting, "field 'mTvSaveSpeedSetting'");
    view = finder.findRequiredView(source, R.id.ll_wifi_setting, "field 'mLlWifiSetting'");
    target.mLlWifiSetting = finder.castView(view, R.id.ll_wifi_setting, "field 'mLlWifiSetting'");
  }

  /**
   * Clears the same eight fields that bind assigns, so the holder no longer references the views.
   */
  @Override public void unbind(T target) {
    target.mTvWifiType = null;
    target.mCivgWifiState = null;
    target.mCivgWifiName = null;
    target.mCivgWifiPsw = null;
    target.mCivgEncryptType = null;
    target.mCisvHideWifi = null;
    target.mTvSaveSpeedSetting = null;
    target.mLlWifiSetting = null;
  }
}
