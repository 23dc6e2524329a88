/*
 * Fills the view fields of a RouterSecuritySettingFragment from its layout and clears them again.
 * bind finds each required id in the source through the ButterKnife Finder and casts the view to
 * the field's type, and unbind nulls the same seven fields. The fragment resizes and animates the
 * shield views in onInitData, so bind must have run before that.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonSelectInfoViewGroup;

public class RouterSecuritySettingFragment$$ViewBinder<T extends RouterSecuritySettingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The four CommonSelectInfoViewGroup entries are bound first. A missing id makes
        // findRequiredView throw with the quoted field name.
        view = finder.findRequiredView(source, R.id.csivg_security_mode, "field 'mCsivgSecurityMode'");
        target.mCsivgSecurityMode = finder.castView(view, R.id.csivg_security_mode, "field 'mCsivgSecurityMode'");
        view = finder.findRequiredView(source, R.id.csivg_black_list, "field 'mCsivgBlackList'");
        target.mCsivgBlackList = finder.castView(view, R.id.csivg_black_list, "field 'mCsivgBlackList'");
        view = finder.findRequiredView(source, R.id.csivg_password_manager, "field 'mCsivgPasswordManager'");
        target.mCsivgPasswordManager = finder.castView(view, R.id.csivg_password_manager, "field 'mCsivgPasswordManager'");
        view = finder.findRequiredView(source, R.id.csivg_auto_protected_list, "field 'mCsivgAutoProtectedList'");
        target.mCsivgAutoProtectedList = finder.castView(view, R.id.csivg_auto_protected_list, "field 'mCsivgAutoProtectedList'");
        // The container and the two shield images bound here are the views that adjustShieldSize
        // resizes and AnimationHelper spins.
        view = finder.findRequiredView(source, R.id.iv_shield_bg, "field 'mIvShieldBg'");
        target.mIvShieldBg = finder.castView(view, R.id.iv_shield_bg, "field 'mIvShieldBg'");
        view = finder.findRequiredView(source, R.id.rl_animation_container, "field 'mRlAnimationContainer'");
        target.mRlAnimationContainer = finder.castView(view, R.id.rl_animation_container, "field 'mRlAnimationContainer'");
        view = finder.findRequiredView(source, R.id.iv_shield, "field 'mIvShield'");
        target.mIvShield = finder.castView(view, R.id.iv_shield, "field 'mIvShield'");
    }

    @Override
    public void unbind(T target) {
        // Releases the references to all seven views bound above.
        target.mCsivgSecurityMode = null;
        target.mCsivgBlackList = null;
        target.mCsivgPasswordManager = null;
        target.mCsivgAutoProtectedList = null;
        target.mIvShieldBg = null;
        target.mRlAnimationContainer = null;
        target.mIvShield = null;
    }
}
