/*
 * Binds and releases the four option TextViews of SwitchMqttHostDialog by view id.
 */
package com.dorbetro.app.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class SwitchMqttHostDialog$$ViewBinder<T extends SwitchMqttHostDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_inner_net_dev, "field 'mTvInnerNetDev'");
    target.mTvInnerNetDev = finder.castView(view, R.id.tv_inner_net_dev, "field 'mTvInnerNetDev'");
    view = finder.findRequiredView(source, R.id.tv_release_net, "field 'mTvReleaseNet'");
    target.mTvReleaseNet = finder.castView(view, R.id.tv_release_net, "field 'mTvReleaseNet'");
    view = finder.findRequiredView(source, R.id.tv_public_net_dev, "field 'mTvPublicNetDev'");
    target.mTvPublicNetDev = finder.castView(view, R.id.tv_public_net_dev, "field 'mTvPublicNetDev'");
    view = finder.findRequiredView(source, R.id.tv_user_mqtt_topic, "field 'mTvUserMqttTopic'");
    target.mTvUserMqttTopic = finder.castView(view, R.id.tv_user_mqtt_topic, "field 'mTvUserMqttTopic'");
  }

  @Override
  public void unbind(T target) {
    // Clears every bound field so the dialog holds no views after unbinding.
    target.mTvInnerNetDev = null;
    target.mTvReleaseNet = null;
    target.mTvPublicNetDev = null;
    target.mTvUserMqttTopic = null;
  }
}
