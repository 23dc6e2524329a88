/*
 * Shows a mode icon over an animated wave for a mode string. setData needs a non-empty mode and an
 * event listener that can supply Resources. It then picks the icon, configures the WaveView, sets
 * the background progress and starts the wave. clear stops the wave and drops both wave view
 * references.
 */
package com.dorbetro.app.holders;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.views.WaveView;
import com.dorbetro.app.views.waveView.WaveBackground;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;

public class WaveAnimationHolder extends BaseRVAdapter.BaseViewHolder<String> {

    @Bind(R.id.wv_wave)
    WaveView mWvWave;
    @Bind(R.id.iv_mode)
    ImageView mIvMode;
    @Bind(R.id.wave_bg)
    WaveBackground mWaveBg;

    public WaveAnimationHolder() {
    }

    public WaveAnimationHolder(ViewGroup parent) {
        super(parent, R.layout.holder_wave_animation_layout);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new WaveAnimationHolder(parent);
    }

    @Override
    public void setData(String mode) {
        super.setData(mode);
        if (TextUtils.isEmpty(mode)) {
            return;
        }
        if(eventListener == null)return;
        Resources resources = eventListener.provideResources();
        if (resources == null) {
            return;
        }
        // Only these two mode strings set an icon. Any other non-empty mode leaves the image
        // view's current drawable in place, and the wave still starts.
        boolean isTime = "on_time_on_off".equals(mode);
        boolean isPilot = "pilot_lamp".equals(mode);
        if (isTime) {
            mIvMode.setImageDrawable(resources.getDrawable(R.drawable.ic_wifi_time));
        } else if (isPilot) {
            mIvMode.setImageDrawable(resources.getDrawable(R.drawable.ic_pilot_lamp));
        }
        configureWave();
        // Background progress is 40 for every mode.
        mWaveBg.setProgress(40);
        mWvWave.start();
    }

    private void configureWave() {
        // Returns early once clear has nulled the wave view.
        if (mWvWave == null) return;
        mWvWave.setColor(Color.WHITE);
        mWvWave.setStyle(Paint.Style.FILL);
        mWvWave.setDuration(4000);
        mWvWave.setSpeed(800);
        mWvWave.setMaxRadiusRate(0.7f);
        mWvWave.setInitialRadius(100);
        mWvWave.setInterpolator(new AccelerateInterpolator(0.9f));
    }

    @Override
    public void clear() {
        super.clear();
        // The wave is stopped before its reference is dropped, so the running animation is halted
        // and not just orphaned.
        if(mWvWave != null){
            mWvWave.stop();
            mWvWave = null;
        }
        if(mWaveBg != null){
            mWaveBg = null;
        }
    }
}
