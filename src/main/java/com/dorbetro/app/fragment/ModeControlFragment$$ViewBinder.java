/*
 * Connects ModeControlFragment to its layout: bind looks up each view id in the source, casts the
 * view and stores it in the matching field of the fragment. It also puts click listeners on the
 * three mode containers, and these forward to onViewClicked. unbind clears the same thirteen
 * fields, so bind has to run before the fragment reads them.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorbetro.app.R;
import com.dorbetro.app.views.WaveView;

/**
 * T may be any subclass of ModeControlFragment, because the binder only writes the annotated
 * fields and calls onViewClicked, which a subclass inherits.
 */
public class ModeControlFragment$$ViewBinder<T extends ModeControlFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides where source is searched. findRequiredView fails with the quoted
   * description when an id is absent, and castView fails when the view is not of the requested
   * type. A layout change that drops or retypes a view therefore fails at bind time instead of
   * leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_mode_title, "field 'mTvModeTitle'");
    target.mTvModeTitle = finder.<TextView>castView(view, R.id.tv_mode_title, "field 'mTvModeTitle'");
    view = finder.findRequiredView(source, R.id.wv_wave, "field 'mWvWave'");
    target.mWvWave = finder.<WaveView>castView(view, R.id.wv_wave, "field 'mWvWave'");
    view = finder.findRequiredView(source, R.id.iv_mode, "field 'mIvMode'");
    target.mIvMode = finder.<ImageView>castView(view, R.id.iv_mode, "field 'mIvMode'");
    view = finder.findRequiredView(source, R.id.rl_wave_container, "field 'mRlWaveContainer'");
    target.mRlWaveContainer = finder.<RelativeLayout>castView(view, R.id.rl_wave_container, "field 'mRlWaveContainer'");
    view = finder.findRequiredView(source, R.id.tv_mode_des, "field 'mTvModeDes'");
    target.mTvModeDes = finder.<TextView>castView(view, R.id.tv_mode_des, "field 'mTvModeDes'");
    view = finder.findRequiredView(source, R.id.ll_mode_container, "field 'mLlModeContainer'");
    target.mLlModeContainer = finder.<LinearLayout>castView(view, R.id.ll_mode_container, "field 'mLlModeContainer'");
    view = finder.findRequiredView(source, R.id.tv_pregnant, "field 'mTvPregnant'");
    target.mTvPregnant = finder.<TextView>castView(view, R.id.tv_pregnant, "field 'mTvPregnant'");
    // The description names both the field and the click method because this one view serves both:
    // it is cast into the field and then given the listener.
    view = finder.findRequiredView(source, R.id.rl_pregnant_container, "field 'mRlPregnantContainer' and method 'onViewClicked'");
    target.mRlPregnantContainer = finder.<RelativeLayout>castView(view, R.id.rl_pregnant_container, "field 'mRlPregnantContainer'");
    // DebouncingOnClickListener drops a click that comes right after another handled click, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'mTvBalance'");
    target.mTvBalance = finder.<TextView>castView(view, R.id.tv_balance, "field 'mTvBalance'");
    view = finder.findRequiredView(source, R.id.rl_balance_container, "field 'mRlBalanceContainer' and method 'onViewClicked'");
    target.mRlBalanceContainer = finder.<RelativeLayout>castView(view, R.id.rl_balance_container, "field 'mRlBalanceContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_across, "field 'mTvAcross'");
    target.mTvAcross = finder.<TextView>castView(view, R.id.tv_across, "field 'mTvAcross'");
    view = finder.findRequiredView(source, R.id.ll_root_container, "field 'mLlRootContainer'");
    target.mLlRootContainer = finder.<LinearLayout>castView(view, R.id.ll_root_container, "field 'mLlRootContainer'");
    view = finder.findRequiredView(source, R.id.rl_across_container, "field 'mRlAcrossContainer' and method 'onViewClicked'");
    target.mRlAcrossContainer = finder.<RelativeLayout>castView(view, R.id.rl_across_container, "field 'mRlAcrossContainer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the field references are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTvModeTitle = null;
    target.mWvWave = null;
    target.mIvMode = null;
    target.mRlWaveContainer = null;
    target.mTvModeDes = null;
    target.mLlModeContainer = null;
    target.mTvPregnant = null;
    target.mRlPregnantContainer = null;
    target.mTvBalance = null;
    target.mRlBalanceContainer = null;
    target.mTvAcross = null;
    target.mLlRootContainer = null;
    target.mRlAcrossContainer = null;
  }
}
