/*
 * Fills CommonWithIconDialog's five view fields from its inflated layout by id, and clears them in
 * unbind. Every view is required. A missing view, or one of the wrong type, fails the bind with a
 * message naming the field. The dialog's initViews needs all five to be set.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

/**
 * Suppresses the unchecked warnings raised by casting each found view to the field's generic type.
 */
@SuppressWarnings("unchecked")
public class CommonWithIconDialog$$ViewBinder<T extends CommonWithIconDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_dialog_icon, "field 'mIvDialogIcon'");
    target.mIvDialogIcon = finder.castView(view, R.id.iv_dialog_icon, "field 'mIvDialogIcon'");
    view = finder.findRequiredView(source, R.id.tv_dialog_content, "field 'mTvDialogContent'");
    target.mTvDialogContent = finder.castView(view, R.id.tv_dialog_content, "field 'mTvDialogContent'");
    view = finder.findRequiredView(source, R.id.tv_positive, "field 'mTvPositive'");
    target.mTvPositive = finder.castView(view, R.id.tv_positive, "field 'mTvPositive'");
    view = finder.findRequiredView(source, R.id.tv_negative, "field 'mTvNegative'");
    target.mTvNegative = finder.castView(view, R.id.tv_negative, "field 'mTvNegative'");
    view = finder.findRequiredView(source, R.id.tv_dialog_second_content, "field 'mTvDialogSecondContent'");
    target.mTvDialogSecondContent = finder.castView(view, R.id.tv_dialog_second_content, "field 'mTvDialogSecondContent'");
  }

  /**
   * Clearing the fields drops the references to the dismissed dialog's views.
   */
  @Override
  public void unbind(T target) {
    target.mIvDialogIcon = null;
    target.mTvDialogContent = null;
    target.mTvPositive = null;
    target.mTvNegative = null;
    target.mTvDialogSecondContent = null;
  }
}
