/*
 * Connects three views of a NetConfigGuideActivity to its fields. bind looks up each view by
 * resource id through the ButterKnife finder, which fails if the view is missing, then casts it to
 * the field's type and stores it. unbind clears the same three fields, so the activity stops
 * holding references to its views.
 */
package com.dorbetro.app.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class NetConfigGuideActivity$$ViewBinder<T extends NetConfigGuideActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_next_step, "field 'mTvNextStep'");
    target.mTvNextStep = finder.castView(view, R.id.tv_next_step, "field 'mTvNextStep'");
    view = finder.findRequiredView(source, R.id.tv_browser_setting, "field 'mTvBrowserSetting'");
    target.mTvBrowserSetting = finder.castView(view, R.id.tv_browser_setting, "field 'mTvBrowserSetting'");
    view = finder.findRequiredView(source, R.id.ll_guide_container, "field 'mLlGuideContainer'");
    target.mLlGuideContainer = finder.castView(view, R.id.ll_guide_container, "field 'mLlGuideContainer'");
  }

  /**
   * This must null every field that bind sets, so any binding added above needs a matching line
   * here.
   */
  @Override
  public void unbind(T target) {
    target.mTvNextStep = null;
    target.mTvBrowserSetting = null;
    target.mLlGuideContainer = null;
  }
}
