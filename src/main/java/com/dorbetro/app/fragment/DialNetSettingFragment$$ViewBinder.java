/*
 * Butter Knife binder that finds seven required views by resource id in the given source, casts
 * each to the field's declared type and assigns it to the dial-up fragment; unbind clears the same
 * seven fields.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class DialNetSettingFragment$$ViewBinder<T extends DialNetSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup throws if the layout lacks that id, naming the field in the message; the two
    // account and password inputs are cast to ClearEditTextView through their field types.
    view = finder.findRequiredView(source, R.id.tv_note, "field 'mTvNote'");
    target.mTvNote = finder.castView(view, R.id.tv_note, "field 'mTvNote'");
    view = finder.findRequiredView(source, R.id.cetv_account, "field 'mCetvAccount'");
    target.mCetvAccount = finder.castView(view, R.id.cetv_account, "field 'mCetvAccount'");
    view = finder.findRequiredView(source, R.id.ll_num_container, "field 'mLlNumContainer'");
    target.mLlNumContainer = finder.castView(view, R.id.ll_num_container, "field 'mLlNumContainer'");
    view = finder.findRequiredView(source, R.id.cetv_psw, "field 'mCetvPsw'");
    target.mCetvPsw = finder.castView(view, R.id.cetv_psw, "field 'mCetvPsw'");
    view = finder.findRequiredView(source, R.id.ll_psw_container, "field 'mLlPswContainer'");
    target.mLlPswContainer = finder.castView(view, R.id.ll_psw_container, "field 'mLlPswContainer'");
    view = finder.findRequiredView(source, R.id.tv_forget_psw, "field 'mTvForgetPsw'");
    target.mTvForgetPsw = finder.castView(view, R.id.tv_forget_psw, "field 'mTvForgetPsw'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm'");
    target.mTvConfirm = finder.castView(view, R.id.tv_confirm, "field 'mTvConfirm'");
  }

  @Override
  public void unbind(T target) {
    // After this the fragment's view fields are null, so click handlers or delayed tasks that read
    // them after unbind would get null.
    target.mTvNote = null;
    target.mCetvAccount = null;
    target.mLlNumContainer = null;
    target.mCetvPsw = null;
    target.mLlPswContainer = null;
    target.mTvForgetPsw = null;
    target.mTvConfirm = null;
  }
}
