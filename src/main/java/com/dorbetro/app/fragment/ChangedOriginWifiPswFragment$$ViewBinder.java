/*
 * Binds the four views of ChangedOriginWifiPswFragment's layout to its fields by id, and clears
 * them all in unbind. A missing view, or one of the wrong type, fails the bind with a message
 * naming the field. The fragment reads these fields in onInitData and submitWifiPassword.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ClearEditTextView;

public class ChangedOriginWifiPswFragment$$ViewBinder<T extends ChangedOriginWifiPswFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_guide_container, "field 'mLLGuideContainer'");
    target.mLLGuideContainer = finder.castView(view, R.id.ll_guide_container, "field 'mLLGuideContainer'");
    view = finder.findRequiredView(source, R.id.tv_wifi_name, "field 'mTvWifiName'");
    target.mTvWifiName = finder.castView(view, R.id.tv_wifi_name, "field 'mTvWifiName'");
    view = finder.findRequiredView(source, R.id.cetv_new_psw, "field 'mCetvNewPsw'");
    target.mCetvNewPsw = finder.castView(view, R.id.cetv_new_psw, "field 'mCetvNewPsw'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'mTvSave'");
    target.mTvSave = finder.castView(view, R.id.tv_save, "field 'mTvSave'");
  }

  /**
   * Nulling every field drops the fragment's references to the old view hierarchy.
   */
  @Override
  public void unbind(T target) {
    target.mLLGuideContainer = null;
    target.mTvWifiName = null;
    target.mCetvNewPsw = null;
    target.mTvSave = null;
  }
}
