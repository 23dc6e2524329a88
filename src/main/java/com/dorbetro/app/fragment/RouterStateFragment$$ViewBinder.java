/*
 * Connects the fragment's view fields to the views of an inflated layout, and later lets them go.
 * bind looks up each resource id in the source through the finder, which fails with the quoted
 * field description when a view is missing. It then casts the view to the field's declared type
 * and stores it on the target. unbind sets the same twenty-one fields back to null, so they hold
 * views only after bind and until unbind.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

/**
 * The type bound T lets one binder serve RouterStateFragment and any subclass. It can write the
 * fields directly because they have no access modifier and live in this same package.
 */
public class RouterStateFragment$$ViewBinder<T extends RouterStateFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * The single local view is reused for every lookup, and each pair of lines must use the same
     * id so the view found is the one cast and stored. A missing or wrongly typed view throws at
     * that field, and the fields after it are left unset.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_router_name, "field 'mTvRouterName'");
        // castView infers the target type from the field being assigned, so a layout view of
        // another class fails here with the field name in the message.
        target.mTvRouterName = finder.castView(view, R.id.tv_router_name, "field 'mTvRouterName'");
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
        target.mIvArrow = finder.castView(view, R.id.iv_arrow, "field 'mIvArrow'");
        view = finder.findRequiredView(source, R.id.ll_current_router_container, "field 'mLlCurrentRouterContainer'");
        target.mLlCurrentRouterContainer = finder.castView(view, R.id.ll_current_router_container, "field 'mLlCurrentRouterContainer'");
        view = finder.findRequiredView(source, R.id.ll_add_new_router, "field 'mLlAddNewRouter'");
        target.mLlAddNewRouter = finder.castView(view, R.id.ll_add_new_router, "field 'mLlAddNewRouter'");
        view = finder.findRequiredView(source, R.id.rl_router_container, "field 'mRlRouterContainer'");
        target.mRlRouterContainer = finder.castView(view, R.id.rl_router_container, "field 'mRlRouterContainer'");
        view = finder.findRequiredView(source, R.id.fl_current_router_info_container, "field 'mFlCurrentRouterInfoContainer'");
        target.mFlCurrentRouterInfoContainer = finder.castView(view, R.id.fl_current_router_info_container, "field 'mFlCurrentRouterInfoContainer'");
        view = finder.findRequiredView(source, R.id.fl_router_list_container, "field 'mFlRouterListContainer'");
        target.mFlRouterListContainer = finder.castView(view, R.id.fl_router_list_container, "field 'mFlRouterListContainer'");
        view = finder.findRequiredView(source, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
        target.mTvDownloadSpeed = finder.castView(view, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
        view = finder.findRequiredView(source, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
        target.mTvUploadSpeed = finder.castView(view, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
        view = finder.findRequiredView(source, R.id.cv_speed, "field 'mCvSpeed'");
        target.mCvSpeed = finder.castView(view, R.id.cv_speed, "field 'mCvSpeed'");
        view = finder.findRequiredView(source, R.id.tv_device_num, "field 'mTvDeviceNum'");
        target.mTvDeviceNum = finder.castView(view, R.id.tv_device_num, "field 'mTvDeviceNum'");
        view = finder.findRequiredView(source, R.id.tv_router_count, "field 'mTvRouterCount'");
        target.mTvRouterCount = finder.castView(view, R.id.tv_router_count, "field 'mTvRouterCount'");
        view = finder.findRequiredView(source, R.id.cv_connected_devices, "field 'mCvConnectedDevices'");
        target.mCvConnectedDevices = finder.castView(view, R.id.cv_connected_devices, "field 'mCvConnectedDevices'");
        view = finder.findRequiredView(source, R.id.cv_net_surfing, "field 'mCvNetSurfing'");
        target.mCvNetSurfing = finder.castView(view, R.id.cv_net_surfing, "field 'mCvNetSurfing'");
        // Both the id and the field keep the spelling singal. Renaming either means changing this
        // pair, the unbind line and the @Bind annotation in the fragment together.
        view = finder.findRequiredView(source, R.id.cv_singal_adjust, "field 'mSingalAdjust'");
        target.mSingalAdjust = finder.castView(view, R.id.cv_singal_adjust, "field 'mSingalAdjust'");
        view = finder.findRequiredView(source, R.id.cv_guest_wifi, "field 'mCvGuestWifi'");
        target.mCvGuestWifi = finder.castView(view, R.id.cv_guest_wifi, "field 'mCvGuestWifi'");
        view = finder.findRequiredView(source, R.id.cv_security, "field 'mCvSecurity'");
        target.mCvSecurity = finder.castView(view, R.id.cv_security, "field 'mCvSecurity'");
        view = finder.findRequiredView(source, R.id.cv_router_setting_manager, "field 'mCvRouterSettingManager'");
        target.mCvRouterSettingManager = finder.castView(view, R.id.cv_router_setting_manager, "field 'mCvRouterSettingManager'");
        view = finder.findRequiredView(source, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
        target.mRlMainViewContainer = finder.castView(view, R.id.rl_main_view_container, "field 'mRlMainViewContainer'");
        view = finder.findRequiredView(source, R.id.rl_all_view_container, "field 'mRlAllViewContainer'");
        target.mRlAllViewContainer = finder.castView(view, R.id.rl_all_view_container, "field 'mRlAllViewContainer'");
        view = finder.findRequiredView(source, R.id.iv_router_state_bg, "field 'mIvRouterStateBg'");
        target.mIvRouterStateBg = finder.castView(view, R.id.iv_router_state_bg, "field 'mIvRouterStateBg'");
    }

    /**
     * Nulls every field assigned in bind, so the fragment keeps no reference to the discarded view
     * tree. Code that runs after this must allow for null, as onViewCleared does for mIvArrow.
     */
    @Override
    public void unbind(T target) {
        target.mTvRouterName = null;
        target.mIvArrow = null;
        target.mLlCurrentRouterContainer = null;
        target.mLlAddNewRouter = null;
        target.mRlRouterContainer = null;
        target.mFlCurrentRouterInfoContainer = null;
        target.mFlRouterListContainer = null;
        target.mTvDownloadSpeed = null;
        target.mTvUploadSpeed = null;
        target.mCvSpeed = null;
        target.mTvDeviceNum = null;
        target.mTvRouterCount = null;
        target.mCvConnectedDevices = null;
        target.mCvNetSurfing = null;
        target.mSingalAdjust = null;
        target.mCvGuestWifi = null;
        target.mCvSecurity = null;
        target.mCvRouterSettingManager = null;
        target.mRlMainViewContainer = null;
        target.mRlAllViewContainer = null;
        target.mIvRouterStateBg = null;
    }
}
