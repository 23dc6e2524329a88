/*
 * Binds a NewRouterStateMainViewHolder to its layout. bind finds the router image, the dynamic
 * card container and the RouterGroupView by id and casts them into fields. unbind nulls all three.
 */
package com.dorbetro.app.holders;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class NewRouterStateMainViewHolder$$ViewBinder<T extends NewRouterStateMainViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id fails here with the field name in the message.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mIvRouterImg = finder.castView(finder.findRequiredView(source, R.id.iv_router_img, "field 'mIvRouterImg'"), R.id.iv_router_img, "field 'mIvRouterImg'");
    target.mCvDynamicRouterContainer = finder.castView(finder.findRequiredView(source, R.id.cv_dynamic_router_container, "field 'mCvDynamicRouterContainer'"), R.id.cv_dynamic_router_container, "field 'mCvDynamicRouterContainer'");
    target.mRgvRouter = finder.castView(finder.findRequiredView(source, R.id.rgv_router, "field 'mRgvRouter'"), R.id.rgv_router, "field 'mRgvRouter'");
  }

  @Override public void unbind(T target) {
    target.mIvRouterImg = null;
    target.mCvDynamicRouterContainer = null;
    target.mRgvRouter = null;
  }
}
