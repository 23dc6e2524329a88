/*
 * Binds PushSettingFragment's two switch fields to the layout views with matching IDs and sets
 * both fields back to null on unbind.
 */
package com.dorbetro.app.fragment;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoSwitchView;

public class PushSettingFragment$$ViewBinder<T extends com.dorbetro.app.fragment.PushSettingFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is required and cast to CommonInfoSwitchView, so a missing ID or another view
    // type fails in bind with a message naming the field.
    target.mCisvNoMessage = finder
        .castView(finder.<CommonInfoSwitchView>findRequiredView(source, R.id.cisv_no_message, "field 'mCisvNoMessage'"), R.id.cisv_no_message, "field 'mCisvNoMessage'");
    target.mCisvNewNotify = finder
        .castView(finder.<CommonInfoSwitchView>findRequiredView(source, R.id.cisv_new_notify, "field 'mCisvNewNotify'"), R.id.cisv_new_notify, "field 'mCisvNewNotify'");
  }

  @Override
  public void unbind(T target) {
    target.mCisvNoMessage = null;
    target.mCisvNewNotify = null;
  }
}
