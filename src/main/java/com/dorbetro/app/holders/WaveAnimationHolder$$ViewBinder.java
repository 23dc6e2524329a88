/*
 * Fills the wave view, mode icon and wave background fields of a WaveAnimationHolder from its
 * layout by id. Each view is cast to its field's type, and a missing id makes findRequiredView
 * fail, naming the quoted field. unbind nulls all three fields.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class WaveAnimationHolder$$ViewBinder<T extends WaveAnimationHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_wave, "field 'mWvWave'");
    target.mWvWave = finder.castView(view, R.id.wv_wave, "field 'mWvWave'");
    view = finder.findRequiredView(source, R.id.iv_mode, "field 'mIvMode'");
    target.mIvMode = finder.castView(view, R.id.iv_mode, "field 'mIvMode'");
    view = finder.findRequiredView(source, R.id.wave_bg, "field 'mWaveBg'");
    target.mWaveBg = finder.castView(view, R.id.wave_bg, "field 'mWaveBg'");
  }

  @Override public void unbind(T target) {
    target.mWvWave = null;
    target.mIvMode = null;
    target.mWaveBg = null;
  }
}
