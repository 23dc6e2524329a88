/*
 * Butter Knife binder for HNBaseIOSDialog. bind finds dialog_title, confirm, cancel and
 * tv_dialog_content in the source, casts each to TextView and assigns it, and fails if any one is
 * missing. unbind nulls the four fields.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dorbetro.app.R;

// Generated code from Butter Knife. Do not modify!
public class HNBaseIOSDialog$$ViewBinder<T extends HNBaseIOSDialog> implements ViewBinder<T> {
  /**
   * These ids must all be present in the layout that HNBaseIOSDialog inflates.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'");
    target.mDialogTitle = finder.castView(view, R.id.dialog_title, "field 'mDialogTitle'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.tv_dialog_content, "field 'mTvDialogContent'");
    target.mTvDialogContent = finder.castView(view, R.id.tv_dialog_content, "field 'mTvDialogContent'");
  }

  /**
   * Drops all four view references when unbinding.
   */
  @Override public void unbind(T target) {
    target.mDialogTitle = null;
    target.mConfirm = null;
    target.mCancel = null;
    target.mTvDialogContent = null;
  }
}
