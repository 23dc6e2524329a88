/*
 * Connects a DeviceHolder to its item layout. bind looks up five required views by id in the
 * source and casts each into the matching holder field. unbind clears the same five fields so the
 * holder stops referencing them. bind must have run before setData touches these fields.
 */
package com.dorbetro.app.holders;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class DeviceHolder$$ViewBinder<T extends DeviceHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id makes bind fail with an error that names the field,
   * instead of leaving the field null.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTvDeviceName = finder.castView(finder.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceName'"), R.id.tv_device_name, "field 'mTvDeviceName'");
    target.mTvDeviceStates = finder.castView(finder.findRequiredView(source, R.id.tv_device_states, "field 'mTvDeviceStates'"), R.id.tv_device_states, "field 'mTvDeviceStates'");
    target.mIvDeviceImg = finder.castView(finder.findRequiredView(source, R.id.iv_device_img, "field 'mIvDeviceImg'"), R.id.iv_device_img, "field 'mIvDeviceImg'");
    target.mTvWifiType = finder.castView(finder.findRequiredView(source, R.id.tv_wifi_type, "field 'mTvWifiType'"), R.id.tv_wifi_type, "field 'mTvWifiType'");
    target.mTvOnlineTime = finder.castView(finder.findRequiredView(source, R.id.tv_online_time, "field 'mTvOnlineTime'"), R.id.tv_online_time, "field 'mTvOnlineTime'");
  }

  @Override public void unbind(T target) {
    target.mTvDeviceName = null;
    target.mTvDeviceStates = null;
    target.mIvDeviceImg = null;
    target.mTvWifiType = null;
    target.mTvOnlineTime = null;
  }
}
