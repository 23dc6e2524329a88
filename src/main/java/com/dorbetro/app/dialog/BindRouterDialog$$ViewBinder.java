/*
 * Butter Knife binder that copies the twelve views of the bind-router layout into the matching
 * BindRouterDialog fields, and clears them again. bind looks up each id in the source, casts the
 * view to the field's declared type and assigns it. unbind sets the same twelve fields back to
 * null. The ids and field names here must stay in step with the @Bind annotations in
 * BindRouterDialog, because this class is generated from them.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dorbetro.app.R;

// Generated code from Butter Knife. Do not modify!
public class BindRouterDialog$$ViewBinder<T extends BindRouterDialog> implements ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent, so every one of
   * these twelve views must exist in the inflated layout.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // castView converts the view to the field's type; if the layout holds a view of an
    // incompatible class under this id, the cast fails and reports the same description.
    view = finder.findRequiredView(source, R.id.iv_dialog_bg, "field 'mIvDialogBg'");
    target.mIvDialogBg = finder.castView(view, R.id.iv_dialog_bg, "field 'mIvDialogBg'");
    view = finder.findRequiredView(source, R.id.iv_router_img, "field 'mIvRouterImg'");
    target.mIvRouterImg = finder.castView(view, R.id.iv_router_img, "field 'mIvRouterImg'");
    view = finder.findRequiredView(source, R.id.ll_router_name, "field 'mLlRouterName'");
    target.mLlRouterName = finder.castView(view, R.id.ll_router_name, "field 'mLlRouterName'");
    view = finder.findRequiredView(source, R.id.tv_bind_now, "field 'mTvBindNow'");
    target.mTvBindNow = finder.castView(view, R.id.tv_bind_now, "field 'mTvBindNow'");
    view = finder.findRequiredView(source, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
    target.mRlMainViewContainer = finder.castView(view, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_router_name, "field 'mTvRouterName'");
    target.mTvRouterName = finder.castView(view, R.id.tv_router_name, "field 'mTvRouterName'");
    view = finder.findRequiredView(source, R.id.ll_router_container, "field 'mLlRouterContainer'");
    target.mLlRouterContainer = finder.castView(view, R.id.ll_router_container, "field 'mLlRouterContainer'");
    // mLLWifiName is spelled with two capital Ls, unlike the other LinearLayout fields; the name
    // must match BindRouterDialog exactly.
    view = finder.findRequiredView(source, R.id.ll_wifi_name, "field 'mLLWifiName'");
    target.mLLWifiName = finder.castView(view, R.id.ll_wifi_name, "field 'mLLWifiName'");
    view = finder.findRequiredView(source, R.id.tv_wifi_name, "field 'mTvWifiName'");
    target.mTvWifiName = finder.castView(view, R.id.tv_wifi_name, "field 'mTvWifiName'");
    // The 5G TextView is bound before its row container; the order does not matter, because each
    // lookup is independent.
    view = finder.findRequiredView(source, R.id.tv_wifi_5G_name, "field 'mTvWifi5GName'");
    target.mTvWifi5GName = finder.castView(view, R.id.tv_wifi_5G_name, "field 'mTvWifi5GName'");
    view = finder.findRequiredView(source, R.id.ll_wifi_5G_name, "field 'mLlWifi5GName'");
    target.mLlWifi5GName = finder.castView(view, R.id.ll_wifi_5G_name, "field 'mLlWifi5GName'");
  }

  /**
   * Nulls every field that bind set, so the dialog keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mIvDialogBg = null;
    target.mIvRouterImg = null;
    target.mLlRouterName = null;
    target.mTvBindNow = null;
    target.mRlMainViewContainer = null;
    target.mIvClose = null;
    target.mTvRouterName = null;
    target.mLlRouterContainer = null;
    target.mLLWifiName = null;
    target.mTvWifiName = null;
    target.mTvWifi5GName = null;
    target.mLlWifi5GName = null;
  }
}
