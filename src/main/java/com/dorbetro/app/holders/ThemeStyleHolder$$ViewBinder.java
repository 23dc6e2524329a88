/*
 * Copies the four views a ThemeStyleHolder needs from its inflated layout into its fields, and
 * clears them again. bind looks up each id with findRequiredView, which fails when the view is
 * missing and names the quoted field in its message. It then casts the view to the field's type.
 * unbind nulls the same four fields so the holder stops referencing those views.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class ThemeStyleHolder$$ViewBinder<T extends ThemeStyleHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.raiv_img, "field 'mRaivImg'");
    target.mRaivImg = finder.castView(view, R.id.raiv_img, "field 'mRaivImg'");
    view = finder.findRequiredView(source, R.id.ll_operation_container, "field 'mLlOperationContainer'");
    target.mLlOperationContainer = finder.castView(view, R.id.ll_operation_container, "field 'mLlOperationContainer'");
    view = finder.findRequiredView(source, R.id.tv_theme_des, "field 'mTvThemeDes'");
    target.mTvThemeDes = finder.castView(view, R.id.tv_theme_des, "field 'mTvThemeDes'");
    view = finder.findRequiredView(source, R.id.dpb_btn, "field 'mDpbBtn'");
    target.mDpbBtn = finder.castView(view, R.id.dpb_btn, "field 'mDpbBtn'");
  }

  @Override public void unbind(T target) {
    target.mRaivImg = null;
    target.mLlOperationContainer = null;
    target.mTvThemeDes = null;
    target.mDpbBtn = null;
  }
}
