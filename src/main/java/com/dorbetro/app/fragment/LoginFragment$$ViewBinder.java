/*
 * Connects the eleven view fields of LoginFragment to views in its layout and lets go of them
 * again. bind looks up each id in source through the Finder, requires the view to be present, and
 * casts it to the field's type. unbind sets each of those same fields to null, so the fragment
 * keeps no view reference once its layout is gone. The two methods have to list the same fields.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.countdownview.CountdownView;

public class LoginFragment$$ViewBinder<T extends com.dorbetro.app.fragment.LoginFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up and then cast, in a fixed order. The string passed with each id names the
   * target field, so the Finder can say which field failed when a required view is absent or has
   * the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds every lookup result, and each result is cast and stored before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.rt_phone_num, "field 'mRtPhoneNum'");
    target.mRtPhoneNum = finder.castView(view, R.id.rt_phone_num, "field 'mRtPhoneNum'");
    view = finder.findRequiredView(source, R.id.rt_msg, "field 'mRtMsg'");
    target.mRtMsg = finder.castView(view, R.id.rt_msg, "field 'mRtMsg'");
    view = finder.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode'");
    target.mTvGetCode = finder.castView(view, R.id.tv_get_code, "field 'mTvGetCode'");
    view = finder.findRequiredView(source, R.id.cdv_count_down, "field 'mCdvCountDown'");
    target.mCdvCountDown = finder.castView(view, R.id.cdv_count_down, "field 'mCdvCountDown'");
    view = finder.findRequiredView(source, R.id.rl_verification_container, "field 'mRlVerificationContainer'");
    target.mRlVerificationContainer = finder.castView(view, R.id.rl_verification_container, "field 'mRlVerificationContainer'");
    view = finder.findRequiredView(source, R.id.ll_msg_login, "field 'mLlMsgLogin'");
    target.mLlMsgLogin = finder.castView(view, R.id.ll_msg_login, "field 'mLlMsgLogin'");
    view = finder.findRequiredView(source, R.id.rl_login_way_container, "field 'mRlLoginWayContainer'");
    target.mRlLoginWayContainer = finder.castView(view, R.id.rl_login_way_container, "field 'mRlLoginWayContainer'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'mTvLogin'");
    target.mTvLogin = finder.castView(view, R.id.tv_login, "field 'mTvLogin'");
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'mTvAgreement'");
    target.mTvAgreement = finder.castView(view, R.id.tv_agreement, "field 'mTvAgreement'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
    target.mCbSelect = finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
    view = finder.findRequiredView(source, R.id.rl_protocol_container, "field 'mRlProtocolContainer'");
    target.mRlProtocolContainer = finder.castView(view, R.id.rl_protocol_container, "field 'mRlProtocolContainer'");
  }

  /**
   * Clears the same eleven fields that bind fills, in the same order. A field added to bind must
   * also be cleared here, or the fragment keeps holding a view from the old layout.
   */
  @Override
  public void unbind(T target) {
    target.mRtPhoneNum = null;
    target.mRtMsg = null;
    target.mTvGetCode = null;
    target.mCdvCountDown = null;
    target.mRlVerificationContainer = null;
    target.mLlMsgLogin = null;
    target.mRlLoginWayContainer = null;
    target.mTvLogin = null;
    target.mTvAgreement = null;
    target.mCbSelect = null;
    target.mRlProtocolContainer = null;
  }
}
