/*
 * Connects the three text views of a protected-item row to the holder's fields and disconnects
 * them again. bind looks up each id in the given source and casts the view to the field's type.
 * unbind sets the same three fields back to null so the holder no longer refers to those views.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class ProtectedItemHolder$$ViewBinder<T extends ProtectedItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // ButterKnife's required lookup fails when the id is absent from the inflated layout. The
    // quoted field name is used in that failure.
    target.mTvProtectedContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_protected_content, "field 'mTvProtectedContent'"), R.id.tv_protected_content, "field 'mTvProtectedContent'");
    target.mTvProtectedStatus = finder.castView((View) finder.findRequiredView(source, R.id.tv_protected_status, "field 'mTvProtectedStatus'"), R.id.tv_protected_status, "field 'mTvProtectedStatus'");
    target.mTvProtectedDetail = finder.castView((View) finder.findRequiredView(source, R.id.tv_protected_detail, "field 'mTvProtectedDetail'"), R.id.tv_protected_detail, "field 'mTvProtectedDetail'");
  }

  @Override
  public void unbind(T target) {
    target.mTvProtectedContent = null;
    target.mTvProtectedStatus = null;
    target.mTvProtectedDetail = null;
  }
}
