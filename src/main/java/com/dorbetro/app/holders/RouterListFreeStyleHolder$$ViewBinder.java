/*
 * Connects the six views of the router-list placeholder: two text actions, the refresh container,
 * the empty-or-failed container, the loading image and the illustration image. bind finds each by
 * id in the source and casts it to the field's type, failing if any id is absent. unbind nulls all
 * six.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class RouterListFreeStyleHolder$$ViewBinder<T extends RouterListFreeStyleHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvFreeStyleRefresh = finder.castView((View) finder.findRequiredView(source, R.id.tv_free_style_refresh, "field 'mTvFreeStyleRefresh'"), R.id.tv_free_style_refresh, "field 'mTvFreeStyleRefresh'");
    target.mTvAddHnRouter = finder.castView((View) finder.findRequiredView(source, R.id.tv_add_hn_router, "field 'mTvAddHnRouter'"), R.id.tv_add_hn_router, "field 'mTvAddHnRouter'");
    target.mRlRefreshContainer = finder.castView((View) finder.findRequiredView(source, R.id.rl_refresh_container, "field 'mRlRefreshContainer'"), R.id.rl_refresh_container, "field 'mRlRefreshContainer'");
    target.mLlRouterEmptyOrFailedContainer = finder.castView((View) finder.findRequiredView(source, R.id.ll_router_empty_or_failed_container, "field 'mLlRouterEmptyOrFailedContainer'"), R.id.ll_router_empty_or_failed_container, "field 'mLlRouterEmptyOrFailedContainer'");
    // This image later receives the animated loading drawable as its background.
    target.mIvGifLoading = finder.castView((View) finder.findRequiredView(source, R.id.iv_gif_loading, "field 'mIvGifLoading'"), R.id.iv_gif_loading, "field 'mIvGifLoading'");
    target.mIvFreeStyleImg = finder.castView((View) finder.findRequiredView(source, R.id.iv_free_style_img, "field 'mIvFreeStyleImg'"), R.id.iv_free_style_img, "field 'mIvFreeStyleImg'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, hideLoadingGif sees a null loading view and skips resetting it.
    target.mTvFreeStyleRefresh = null;
    target.mTvAddHnRouter = null;
    target.mRlRefreshContainer = null;
    target.mLlRouterEmptyOrFailedContainer = null;
    target.mIvGifLoading = null;
    target.mIvFreeStyleImg = null;
  }
}
