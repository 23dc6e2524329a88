/*
 * Butter Knife binder for ProtectedListFragment: bind finds the required search input and its
 * clickable container by id and casts each into the target's matching field, and unbind nulls both
 * fields so the fragment drops those view references.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ClearEditTextView;

public class ProtectedListFragment$$ViewBinder<T extends ProtectedListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cetv_search, "field 'mCetvSearch'");
    target.mCetvSearch = finder.castView(view, R.id.cetv_search, "field 'mCetvSearch'");
    view = finder.findRequiredView(source, R.id.ll_search, "field 'mLlSearch'");
    target.mLlSearch = finder.castView(view, R.id.ll_search, "field 'mLlSearch'");
  }

  @Override
  public void unbind(T target) {
    target.mCetvSearch = null;
    target.mLlSearch = null;
  }
}
