/*
 * Binds the title, the ClearEditTextView nickname input and the confirm and cancel buttons of
 * UpdateUserNicknameDialog to views found by id, and sets all four fields back to null on unbind.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ClearEditTextView;

public class UpdateUserNicknameDialog$$ViewBinder<T extends UpdateUserNicknameDialog> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mDialogTitle = finder.castView((android.view.View) finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'"), R.id.dialog_title, "field 'mDialogTitle'");
    // The field's declared type is ClearEditTextView, so castView needs the view at
    // R.id.cetv_nickname to be that class, otherwise binding fails.
    target.mCetvNickname = finder.castView((android.view.View) finder.findRequiredView(source, R.id.cetv_nickname, "field 'mCetvNickname'"), R.id.cetv_nickname, "field 'mCetvNickname'");
    target.mConfirm = finder.castView((android.view.View) finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'"), R.id.confirm, "field 'mConfirm'");
    target.mCancel = finder.castView((android.view.View) finder.findRequiredView(source, R.id.cancel, "field 'mCancel'"), R.id.cancel, "field 'mCancel'");
  }

  @Override
  public void unbind(final T target) {
    // Each null here matches one assignment in bind; a field added there needs a matching line
    // here.
    target.mDialogTitle = null;
    target.mCetvNickname = null;
    target.mConfirm = null;
    target.mCancel = null;
  }
}
