/*
 * Wires a BindRouterNoteHolder's fifteen view fields to the views of its layout and then releases
 * them. bind looks up each view in source by resource id, casts it to the field's declared type
 * and stores it on the target. unbind sets each of those fields back to null. The holder's
 * constructor resizes several of these fields, so they must already be bound by the time it runs.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ViewPagerIndicator;
import com.dorbetro.app.views.WaveView;

public class BindRouterNoteHolder$$ViewBinder<T extends BindRouterNoteHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required. The description string names the target field, so a layout missing
     * one of these ids fails with that field named instead of leaving it null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single view local is reused for every lookup. Each findRequiredView result is
        // consumed by the castView on the next line before the local is overwritten.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
        target.mViewPagerIndicator = finder.castView(view, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
        view = finder.findRequiredView(source, R.id.rl_banner_container, "field 'mRlBannerContainer'");
        target.mRlBannerContainer = finder.castView(view, R.id.rl_banner_container, "field 'mRlBannerContainer'");
        view = finder.findRequiredView(source, R.id.iv_router_img, "field 'mIvRouterImg'");
        target.mIvRouterImg = finder.castView(view, R.id.iv_router_img, "field 'mIvRouterImg'");
        view = finder.findRequiredView(source, R.id.iv_state, "field 'mIvState'");
        target.mIvState = finder.castView(view, R.id.iv_state, "field 'mIvState'");
        view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
        target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
        view = finder.findRequiredView(source, R.id.ll_text_state_container, "field 'mLlTextStateContainer'");
        target.mLlTextStateContainer = finder.castView(view, R.id.ll_text_state_container, "field 'mLlTextStateContainer'");
        view = finder.findRequiredView(source, R.id.router_state_container, "field 'mRouterStateContainer'");
        target.mRouterStateContainer = finder.castView(view, R.id.router_state_container, "field 'mRouterStateContainer'");
        view = finder.findRequiredView(source, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
        target.mRlMainViewContainer = finder.castView(view, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
        // mViewLine is declared as a plain View, so the found view is stored directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
        target.mViewLine = view;
        view = finder.findRequiredView(source, R.id.ll_help_container, "field 'mLlHelpContainer'");
        target.mLlHelpContainer = finder.castView(view, R.id.ll_help_container, "field 'mLlHelpContainer'");
        view = finder.findRequiredView(source, R.id.iv_connect_gif, "field 'mIvConnectGif'");
        target.mIvConnectGif = finder.castView(view, R.id.iv_connect_gif, "field 'mIvConnectGif'");
        view = finder.findRequiredView(source, R.id.wv_wave, "field 'mWvWave'");
        target.mWvWave = finder.castView(view, R.id.wv_wave, "field 'mWvWave'");
        view = finder.findRequiredView(source, R.id.rl_wave_container, "field 'mRlWaveContainer'");
        target.mRlWaveContainer = finder.castView(view, R.id.rl_wave_container, "field 'mRlWaveContainer'");
        view = finder.findRequiredView(source, R.id.rl_bottom_states_container, "field 'mRlBottomStatesContainer'");
        target.mRlBottomStatesContainer = finder.castView(view, R.id.rl_bottom_states_container, "field 'mRlBottomStatesContainer'");
    }

    /**
     * Clears every field that bind set, in the same order, so the holder no longer references the
     * layout's views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.mViewPager = null;
        target.mViewPagerIndicator = null;
        target.mRlBannerContainer = null;
        target.mIvRouterImg = null;
        target.mIvState = null;
        target.mTvState = null;
        target.mLlTextStateContainer = null;
        target.mRouterStateContainer = null;
        target.mRlMainViewContainer = null;
        target.mViewLine = null;
        target.mLlHelpContainer = null;
        target.mIvConnectGif = null;
        target.mWvWave = null;
        target.mRlWaveContainer = null;
        target.mRlBottomStatesContainer = null;
    }
}
