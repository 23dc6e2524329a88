/*
 * Binds the input field and the confirm and cancel buttons of the add-address dialog's layout to
 * the dialog's fields, and clears them again on unbind.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ClearEditTextView;

public class AddNewBlackListDialog$$ViewBinder<T extends AddNewBlackListDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from the inflated layout, so all three ids must
   * exist there.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cetv_net_address, "field 'mCetvNetAddress'");
    target.mCetvNetAddress = finder.castView(view, R.id.cetv_net_address, "field 'mCetvNetAddress'");
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = finder.castView(view, R.id.confirm, "field 'mConfirm'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel, "field 'mCancel'");
  }

  /**
   * Nulls every bound field so the dialog keeps no references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mCetvNetAddress = null;
    target.mConfirm = null;
    target.mCancel = null;
  }
}
