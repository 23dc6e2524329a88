/*
 * Binds eleven profile and settings views from the inflated layout into the fragment's fields by
 * resource id, and clears those same fields again on unbind. bind must run after the fragment's
 * layout exists, because each lookup requires its view to be present. Each view is found and then
 * cast to the field's declared type. unbind drops the references so the fragment holds no views
 * after they are torn down.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class PersonnelCenterFragment$$ViewBinder<T extends PersonnelCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from source,
    // so a layout without this id stops binding at this line.
    view = finder.findRequiredView(source, R.id.civg_nick_name, "field 'mCivgNickName'");
    target.mCivgNickName = finder.castView(view, R.id.civg_nick_name, "field 'mCivgNickName'");
    view = finder.findRequiredView(source, R.id.civg_account, "field 'mCivgAccount'");
    target.mCivgAccount = finder.castView(view, R.id.civg_account, "field 'mCivgAccount'");
    view = finder.findRequiredView(source, R.id.civg_bind_wechat, "field 'mCivgBindWechat'");
    target.mCivgBindWechat = finder.castView(view, R.id.civg_bind_wechat, "field 'mCivgBindWechat'");
    view = finder.findRequiredView(source, R.id.civg_my_routers, "field 'mCivgMyRouters'");
    target.mCivgMyRouters = finder.castView(view, R.id.civg_my_routers, "field 'mCivgMyRouters'");
    view = finder.findRequiredView(source, R.id.civg_check_update, "field 'mCivgCheckUpdate'");
    target.mCivgCheckUpdate = finder.castView(view, R.id.civg_check_update, "field 'mCivgCheckUpdate'");
    view = finder.findRequiredView(source, R.id.civg_about_company, "field 'mCivgAboutCompany'");
    target.mCivgAboutCompany = finder.castView(view, R.id.civg_about_company, "field 'mCivgAboutCompany'");
    view = finder.findRequiredView(source, R.id.raiv_avatar, "field 'mRaivAvatar'");
    target.mRaivAvatar = finder.castView(view, R.id.raiv_avatar, "field 'mRaivAvatar'");
    view = finder.findRequiredView(source, R.id.rl_avatar_container, "field 'mRlAvatarContainer'");
    target.mRlAvatarContainer = finder.castView(view, R.id.rl_avatar_container, "field 'mRlAvatarContainer'");
    view = finder.findRequiredView(source, R.id.civg_push_setting, "field 'mCivgPushSetting'");
    target.mCivgPushSetting = finder.castView(view, R.id.civg_push_setting, "field 'mCivgPushSetting'");
    view = finder.findRequiredView(source, R.id.civg_font_size_setting, "field 'mCivgFontSizeSetting'");
    target.mCivgFontSizeSetting = finder.castView(view, R.id.civg_font_size_setting, "field 'mCivgFontSizeSetting'");
    view = finder.findRequiredView(source, R.id.civg_change_skin, "field 'mCivgChangeSkin'");
    target.mCivgChangeSkin = finder.castView(view, R.id.civg_change_skin, "field 'mCivgChangeSkin'");
  }

  /**
   * Nulls the same eleven fields that bind set, one for one. A field added to bind should also be
   * cleared here.
   */
  @Override
  public void unbind(T target) {
    target.mCivgNickName = null;
    target.mCivgAccount = null;
    target.mCivgBindWechat = null;
    target.mCivgMyRouters = null;
    target.mCivgCheckUpdate = null;
    target.mCivgAboutCompany = null;
    target.mRaivAvatar = null;
    target.mRlAvatarContainer = null;
    target.mCivgPushSetting = null;
    target.mCivgFontSizeSetting = null;
    target.mCivgChangeSkin = null;
  }
}
