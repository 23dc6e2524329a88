/*
 * Binds the fragment's single text view field from an inflated layout by view id and clears it
 * again on unbind, so bind must run before that field is used.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DynamicIPSettingFragment$$ViewBinder<T extends DynamicIPSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296959, "field 'mTvSave'");
    target.mTvSave = finder.castView(view, 2131296959, "field 'mTvSave'");
  }

  @Override public void unbind(T target) {
    target.mTvSave = null;
  }
}
