/*
 * Connects the six view fields of InternetSurfingFragment to views in the layout and disconnects
 * them again. bind looks up each view by resource id as a required view and casts it to the
 * field's type. unbind sets every field back to null. The fragment's click handlers and
 * showWifiSettings work on these fields.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class InternetSurfingFragment$$ViewBinder<T extends InternetSurfingFragment> implements ButterKnife.ViewBinder<T> {
    public InternetSurfingFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field text is what ButterKnife reports when a required id is not in the
        // layout, so a layout without any of these ids fails here at bind time.
        target.mCivgAutoIp = finder.castView((View)finder.findRequiredView(source, R.id.civg_auto_ip, "field 'mCivgAutoIp'"), R.id.civg_auto_ip, "field 'mCivgAutoIp'");
        target.mCivgAssigIp = finder.castView((View)finder.findRequiredView(source, R.id.civg_assig_ip, "field 'mCivgAssigIp'"), R.id.civg_assig_ip, "field 'mCivgAssigIp'");
        target.mCivgDellNet = finder.castView((View)finder.findRequiredView(source, R.id.civg_dell_net, "field 'mCivgDellNet'"), R.id.civg_dell_net, "field 'mCivgDellNet'");
        target.mCivgSeniorSetting = finder.castView((View)finder.findRequiredView(source, R.id.civg_senior_setting, "field 'mCivgSeniorSetting'"), R.id.civg_senior_setting, "field 'mCivgSeniorSetting'");
        target.mCivgDoubleHz = finder.castView((View)finder.findRequiredView(source, R.id.civg_double_hz, "field 'mCivgDoubleHz'"), R.id.civg_double_hz, "field 'mCivgDoubleHz'");
        target.mLlWifiTypeContainer = finder.castView((View)finder.findRequiredView(source, R.id.ll_wifi_type_container, "field 'mLlWifiTypeContainer'"), R.id.ll_wifi_type_container, "field 'mLlWifiTypeContainer'");
    }

    @Override
    public void unbind(T target) {
        // After unbind the fragment holds no references to its views, so any later use of these
        // fields would hit null.
        target.mCivgAutoIp = null;
        target.mCivgAssigIp = null;
        target.mCivgDellNet = null;
        target.mCivgSeniorSetting = null;
        target.mCivgDoubleHz = null;
        target.mLlWifiTypeContainer = null;
    }
}
