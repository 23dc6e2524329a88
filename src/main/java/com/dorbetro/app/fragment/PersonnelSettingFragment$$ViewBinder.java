/*
 * Wires the personnel settings fragment's layout views into its annotated fields and clears them
 * again. bind runs once per view: it locates the view by resource ID in the given source, casts it
 * to the field's declared type and assigns it on the target, for twelve fields in all. unbind sets
 * each of those same fields back to null, so the fragment stops holding views after its layout is
 * torn down.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class PersonnelSettingFragment$$ViewBinder<T extends PersonnelSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, because each found view is handed straight to castView and then
    // assigned, so only one reference is needed at a time.
    View view;
    // findRequiredView fails instead of returning null when the ID is absent from source, and the
    // quoted field text is what that failure names. castView then converts the view to the field's
    // type, such as RoundAngleImageView here.
    view = finder.findRequiredView(source, R.id.raiv_avatar, "field 'mRaivAvatar'");
    target.mRaivAvatar = finder.castView(view, R.id.raiv_avatar, "field 'mRaivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName'");
    target.mTvUserName = finder.castView(view, R.id.tv_user_name, "field 'mTvUserName'");
    view = finder.findRequiredView(source, R.id.tv_phone_num, "field 'mTvPhoneNum'");
    target.mTvPhoneNum = finder.castView(view, R.id.tv_phone_num, "field 'mTvPhoneNum'");
    view = finder.findRequiredView(source, R.id.rl_personnel_info, "field 'mRlPersonnelInfo'");
    target.mRlPersonnelInfo = finder.castView(view, R.id.rl_personnel_info, "field 'mRlPersonnelInfo'");
    view = finder.findRequiredView(source, R.id.civg_my_routers, "field 'mCivgMyRouters'");
    target.mCivgMyRouters = finder.castView(view, R.id.civg_my_routers, "field 'mCivgMyRouters'");
    view = finder.findRequiredView(source, R.id.civg_info_light, "field 'mCivgInfoLight'");
    target.mCivgInfoLight = finder.castView(view, R.id.civg_info_light, "field 'mCivgInfoLight'");
    view = finder.findRequiredView(source, R.id.civg_net_setting, "field 'mCivgNetSetting'");
    target.mCivgNetSetting = finder.castView(view, R.id.civg_net_setting, "field 'mCivgNetSetting'");
    view = finder.findRequiredView(source, R.id.civg_router_setting, "field 'mCivgRouterSetting'");
    target.mCivgRouterSetting = finder.castView(view, R.id.civg_router_setting, "field 'mCivgRouterSetting'");
    view = finder.findRequiredView(source, R.id.tv_login_out, "field 'mTvLoginOut'");
    target.mTvLoginOut = finder.castView(view, R.id.tv_login_out, "field 'mTvLoginOut'");
    view = finder.findRequiredView(source, R.id.rl_avatar_container, "field 'mRlAvatarContainer'");
    target.mRlAvatarContainer = finder.castView(view, R.id.rl_avatar_container, "field 'mRlAvatarContainer'");
    view = finder.findRequiredView(source, R.id.civg_feedback, "field 'mCivgFeedback'");
    target.mCivgFeedback = finder.castView(view, R.id.civg_feedback, "field 'mCivgFeedback'");
    view = finder.findRequiredView(source, R.id.civg_my_messages, "field 'mCivgMyMessage'");
    target.mCivgMyMessage = finder.castView(view, R.id.civg_my_messages, "field 'mCivgMyMessage'");
  }

  /**
   * Must clear exactly the twelve fields that bind assigned. A field added to bind but missed here
   * would keep its view referenced after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mRaivAvatar = null;
    target.mTvUserName = null;
    target.mTvPhoneNum = null;
    target.mRlPersonnelInfo = null;
    target.mCivgMyRouters = null;
    target.mCivgInfoLight = null;
    target.mCivgNetSetting = null;
    target.mCivgRouterSetting = null;
    target.mTvLoginOut = null;
    target.mRlAvatarContainer = null;
    target.mCivgFeedback = null;
    target.mCivgMyMessage = null;
  }
}
