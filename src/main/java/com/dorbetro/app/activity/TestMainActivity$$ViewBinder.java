/*
 * Connects the view pager and four tab layouts of a TestMainActivity to its fields. bind looks up
 * each view by resource id through the ButterKnife finder, fails if the view is missing, casts it
 * and stores it. unbind clears all five fields so the activity stops holding its views after
 * unbinding.
 */
package com.dorbetro.app.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class TestMainActivity$$ViewBinder<T extends TestMainActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ll_home_page, "field 'mLlHomePage'");
    target.mLlHomePage = finder.castView(view, R.id.ll_home_page, "field 'mLlHomePage'");
    view = finder.findRequiredView(source, R.id.ll_second_tab, "field 'mLlSecondTab'");
    target.mLlSecondTab = finder.castView(view, R.id.ll_second_tab, "field 'mLlSecondTab'");
    view = finder.findRequiredView(source, R.id.ll_third_tab, "field 'mLlThirdTab'");
    target.mLlThirdTab = finder.castView(view, R.id.ll_third_tab, "field 'mLlThirdTab'");
    view = finder.findRequiredView(source, R.id.ll_fourth_tab, "field 'mLlFourthTab'");
    target.mLlFourthTab = finder.castView(view, R.id.ll_fourth_tab, "field 'mLlFourthTab'");
  }

  @Override
  public void unbind(T target) {
    // The fields cleared here must match the five assigned in bind, one for one.
    target.mViewPager = null;
    target.mLlHomePage = null;
    target.mLlSecondTab = null;
    target.mLlThirdTab = null;
    target.mLlFourthTab = null;
  }
}
