/*
 * Butter Knife binder for PilotLampSettingFragment: bind finds the required ll_wave_view_container
 * view in source, casts it and stores it in the target's field, and unbind clears that field
 * again.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class PilotLampSettingFragment$$ViewBinder<T extends PilotLampSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_wave_view_container, "field 'mLlWaveViewContainer'");
    target.mLlWaveViewContainer = finder.castView(view, R.id.ll_wave_view_container, "field 'mLlWaveViewContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mLlWaveViewContainer = null;
  }
}
