/*
 * Fills the view fields of a RouterManagerFragment from its layout and clears them again. bind
 * looks up each required id in the source through the ButterKnife Finder and casts the found view
 * to the field's type, and unbind sets the same twelve fields back to null. bind has to run before
 * the fragment uses any of these fields, because the fragment attaches its click listeners to them
 * in onInitData.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoViewGroup;

public class RouterManagerFragment$$ViewBinder<T extends RouterManagerFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is missing from the layout, and the quoted text
        // names the field in that error, so a layout without any one of these ids stops the whole
        // bind.
        view = finder.findRequiredView(source, R.id.civg_router_info, "field 'mCivgRouterInfo'");
        // castView casts to the type of the field being assigned. If the view has another type,
        // the cast fails with an error that names the field.
        target.mCivgRouterInfo = finder.castView(view, R.id.civg_router_info, "field 'mCivgRouterInfo'");
        view = finder.findRequiredView(source, R.id.civg_single_adjust, "field 'mCivgSingleAdjust'");
        target.mCivgSingleAdjust = finder.castView(view, R.id.civg_single_adjust, "field 'mCivgSingleAdjust'");
        view = finder.findRequiredView(source, R.id.civg_single_bulb, "field 'mCivgSingleBulb'");
        target.mCivgSingleBulb = finder.castView(view, R.id.civg_single_bulb, "field 'mCivgSingleBulb'");
        view = finder.findRequiredView(source, R.id.civg_wifi_clock, "field 'mCivgWifiClock'");
        target.mCivgWifiClock = finder.castView(view, R.id.civg_wifi_clock, "field 'mCivgWifiClock'");
        view = finder.findRequiredView(source, R.id.civg_time_restart, "field 'mCivgTimeRestart'");
        target.mCivgTimeRestart = finder.castView(view, R.id.civg_time_restart, "field 'mCivgTimeRestart'");
        view = finder.findRequiredView(source, R.id.civg_security_setting, "field 'mCivgSecuritySetting'");
        target.mCivgSecuritySetting = finder.castView(view, R.id.civg_security_setting, "field 'mCivgSecuritySetting'");
        view = finder.findRequiredView(source, R.id.civg_system_update, "field 'mCivgSystemUpdate'");
        target.mCivgSystemUpdate = finder.castView(view, R.id.civg_system_update, "field 'mCivgSystemUpdate'");
        view = finder.findRequiredView(source, R.id.civg_visitor_wifi, "field 'mCivgVisitorWifi'");
        target.mCivgVisitorWifi = finder.castView(view, R.id.civg_visitor_wifi, "field 'mCivgVisitorWifi'");
        // The three action buttons are plain TextViews. The other nine bound views are
        // CommonInfoViewGroup entries.
        view = finder.findRequiredView(source, R.id.tv_restart_router, "field 'mTvRestartRouter'");
        target.mTvRestartRouter = finder.castView(view, R.id.tv_restart_router, "field 'mTvRestartRouter'");
        view = finder.findRequiredView(source, R.id.tv_recover, "field 'mTvRecover'");
        target.mTvRecover = finder.castView(view, R.id.tv_recover, "field 'mTvRecover'");
        view = finder.findRequiredView(source, R.id.tv_unbind, "field 'mTvUnbind'");
        target.mTvUnbind = finder.castView(view, R.id.tv_unbind, "field 'mTvUnbind'");
        view = finder.findRequiredView(source, R.id.civg_test_speed, "field 'mCivgTestSpeed'");
        target.mCivgTestSpeed = finder.castView(view, R.id.civg_test_speed, "field 'mCivgTestSpeed'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field bound above, so the fragment drops its references to the views of a
        // destroyed layout.
        target.mCivgRouterInfo = null;
        target.mCivgSingleAdjust = null;
        target.mCivgSingleBulb = null;
        target.mCivgWifiClock = null;
        target.mCivgTimeRestart = null;
        target.mCivgSecuritySetting = null;
        target.mCivgSystemUpdate = null;
        target.mCivgVisitorWifi = null;
        target.mTvRestartRouter = null;
        target.mTvRecover = null;
        target.mTvUnbind = null;
        target.mCivgTestSpeed = null;
    }
}
