/*
 * Looks up each of the six views of the speed-test layout by id, casts it to its field's type and
 * assigns it to the fragment. Unbind nulls all six fields. Every lookup is required, so a layout
 * missing any of these ids fails during binding instead of leaving a field null. Each
 * find-and-cast pair uses the same id and description string, which ButterKnife puts in its error
 * message.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.tachymeter.DashboardView;

public class FastTestNetSpeedFragment$$ViewBinder<T extends FastTestNetSpeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dashboard_view, "field 'mDashboardView'");
    target.mDashboardView = finder.castView(view, R.id.dashboard_view, "field 'mDashboardView'");
    view = finder.findRequiredView(source, R.id.ll_dashboard_container, "field 'mLlDashboardContainer'");
    target.mLlDashboardContainer = finder.castView(view, R.id.ll_dashboard_container, "field 'mLlDashboardContainer'");
    view = finder.findRequiredView(source, R.id.tv_test_result, "field 'mTvTestResult'");
    target.mTvTestResult = finder.castView(view, R.id.tv_test_result, "field 'mTvTestResult'");
    view = finder.findRequiredView(source, R.id.tv_re_test_speed, "field 'mTvReTestSpeed'");
    target.mTvReTestSpeed = finder.castView(view, R.id.tv_re_test_speed, "field 'mTvReTestSpeed'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.rl_tool_bar_container, "field 'mRlToolBarContainer'");
    target.mRlToolBarContainer = finder.castView(view, R.id.rl_tool_bar_container, "field 'mRlToolBarContainer'");
  }

  /**
   * Clearing every field drops the fragment's references to the destroyed views, and any code that
   * uses these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.mDashboardView = null;
    target.mLlDashboardContainer = null;
    target.mTvTestResult = null;
    target.mTvReTestSpeed = null;
    target.mIvBack = null;
    target.mRlToolBarContainer = null;
  }
}
