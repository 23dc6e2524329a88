/*
 * Butter Knife binder that looks up five views by resource id in the given source, casts each to
 * its field's type and stores it on the fragment; unbind sets the same five fields back to null.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class DevicesManagerListFragment$$ViewBinder<T extends DevicesManagerListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, and the quoted field name
    // goes into that error message, so a layout without one of these ids fails at bind time rather
    // than later.
    view = finder.findRequiredView(source, R.id.iv_router_img, "field 'mIvRouterImg'");
    target.mIvRouterImg = finder.castView(view, R.id.iv_router_img, "field 'mIvRouterImg'");
    view = finder.findRequiredView(source, R.id.tv_router_name, "field 'mTvRouterName'");
    target.mTvRouterName = finder.castView(view, R.id.tv_router_name, "field 'mTvRouterName'");
    view = finder.findRequiredView(source, R.id.tv_total_used, "field 'mTvTotalUsed'");
    target.mTvTotalUsed = finder.castView(view, R.id.tv_total_used, "field 'mTvTotalUsed'");
    view = finder.findRequiredView(source, R.id.ll_router_speed_container, "field 'mLlRouterSpeedContainer'");
    target.mLlRouterSpeedContainer = finder.castView(view, R.id.ll_router_speed_container, "field 'mLlRouterSpeedContainer'");
    view = finder.findRequiredView(source, R.id.iv_device_manager_bg, "field 'mIvDeviceManagerBg'");
    target.mIvDeviceManagerBg = finder.castView(view, R.id.iv_device_manager_bg, "field 'mIvDeviceManagerBg'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references stops the fragment from holding views after they are torn down; code
    // that reads these fields after unbind sees null.
    target.mIvRouterImg = null;
    target.mTvRouterName = null;
    target.mTvTotalUsed = null;
    target.mLlRouterSpeedContainer = null;
    target.mIvDeviceManagerBg = null;
  }
}
