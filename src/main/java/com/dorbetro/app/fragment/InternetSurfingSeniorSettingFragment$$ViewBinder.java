/*
 * Connects the title and the three connection-row fields of InternetSurfingSeniorSettingFragment
 * to views found by id, each required and cast to its field's type. unbind nulls all four fields,
 * and the fragment's click handlers and updateNetWayDisplay rely on them while bound.
 */
package com.dorbetro.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class InternetSurfingSeniorSettingFragment$$ViewBinder<T extends InternetSurfingSeniorSettingFragment> implements ButterKnife.ViewBinder<T> {
    public InternetSurfingSeniorSettingFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // As in the other binder, a layout without this id fails here with the quoted field text.
        target.mTvSeniorTitle = finder.castView((View)finder.findRequiredView(source, R.id.tv_senior_title, "field 'mTvSeniorTitle'"), R.id.tv_senior_title, "field 'mTvSeniorTitle'");
        target.mCivgAutoIp = finder.castView((View)finder.findRequiredView(source, R.id.civg_auto_ip, "field 'mCivgAutoIp'"), R.id.civg_auto_ip, "field 'mCivgAutoIp'");
        target.mCivgAssigIp = finder.castView((View)finder.findRequiredView(source, R.id.civg_assig_ip, "field 'mCivgAssigIp'"), R.id.civg_assig_ip, "field 'mCivgAssigIp'");
        target.mCivgDellNet = finder.castView((View)finder.findRequiredView(source, R.id.civg_dell_net, "field 'mCivgDellNet'"), R.id.civg_dell_net, "field 'mCivgDellNet'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is cleared, so no view is reachable from the fragment after
        // unbind.
        target.mTvSeniorTitle = null;
        target.mCivgAutoIp = null;
        target.mCivgAssigIp = null;
        target.mCivgDellNet = null;
    }
}
