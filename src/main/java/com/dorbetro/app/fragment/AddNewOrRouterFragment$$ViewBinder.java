/*
 * Binds the six views of the router-search layout, namely the wave, the mode icon, the wave
 * container, the retry button, the retry note and the status text, to the fields of the search
 * fragment, and clears them again on unbind.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.WaveView;

public class AddNewOrRouterFragment$$ViewBinder<T extends AddNewOrRouterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws if the id is missing, so a layout lacking any
   * of the six ids fails at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_wave, "field 'mWvWave'");
    target.mWvWave = finder.castView(view, R.id.wv_wave, "field 'mWvWave'");
    view = finder.findRequiredView(source, R.id.iv_mode, "field 'mIvMode'");
    target.mIvMode = finder.castView(view, R.id.iv_mode, "field 'mIvMode'");
    view = finder.findRequiredView(source, R.id.rl_wave_container, "field 'mRlWaveContainer'");
    target.mRlWaveContainer = finder.castView(view, R.id.rl_wave_container, "field 'mRlWaveContainer'");
    view = finder.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry'");
    target.mTvRetry = finder.castView(view, R.id.tv_retry, "field 'mTvRetry'");
    view = finder.findRequiredView(source, R.id.tv_retry_note, "field 'mTvRetryNote'");
    target.mTvRetryNote = finder.castView(view, R.id.tv_retry_note, "field 'mTvRetryNote'");
    view = finder.findRequiredView(source, R.id.tv_search_status, "field 'mTvSearchStatus'");
    target.mTvSearchStatus = finder.castView(view, R.id.tv_search_status, "field 'mTvSearchStatus'");
  }

  /**
   * Nulls all six fields so the fragment holds no views after its view is unbound.
   */
  @Override public void unbind(T target) {
    target.mWvWave = null;
    target.mIvMode = null;
    target.mRlWaveContainer = null;
    target.mTvRetry = null;
    target.mTvRetryNote = null;
    target.mTvSearchStatus = null;
  }
}
