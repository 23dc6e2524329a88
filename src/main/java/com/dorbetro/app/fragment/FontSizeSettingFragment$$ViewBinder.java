/*
 * Binds the font size page's five views, four text views and the size selector, to the fragment's
 * fields by id and nulls the same five fields on unbind. Each lookup is required, so a layout
 * lacking one of these ids fails at bind time. Bind and unbind list the same fields, so no view
 * reference outlives the layout.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.common.views.SelectFontSizeView;

public class FontSizeSettingFragment$$ViewBinder<T extends FontSizeSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_simple_text_view, "field 'mTvSimpleTextView'");
    target.mTvSimpleTextView = finder.castView(view, R.id.tv_simple_text_view, "field 'mTvSimpleTextView'");
    view = finder.findRequiredView(source, R.id.tv_min_size, "field 'mTvMinSize'");
    target.mTvMinSize = finder.castView(view, R.id.tv_min_size, "field 'mTvMinSize'");
    view = finder.findRequiredView(source, R.id.tv_max_size, "field 'mTvMaxSize'");
    target.mTvMaxSize = finder.castView(view, R.id.tv_max_size, "field 'mTvMaxSize'");
    view = finder.findRequiredView(source, R.id.tv_standard_size, "field 'mTvStandardSize'");
    target.mTvStandardSize = finder.castView(view, R.id.tv_standard_size, "field 'mTvStandardSize'");
    view = finder.findRequiredView(source, R.id.sfsv_select_view, "field 'mSfsvSelectView'");
    // The cast targets the custom selector type, so the view with this id must be of that class.
    target.mSfsvSelectView = finder.castView(view, R.id.sfsv_select_view, "field 'mSfsvSelectView'");
  }

  @Override public void unbind(T target) {
    target.mTvSimpleTextView = null;
    target.mTvMinSize = null;
    target.mTvMaxSize = null;
    target.mTvStandardSize = null;
    target.mSfsvSelectView = null;
  }
}
