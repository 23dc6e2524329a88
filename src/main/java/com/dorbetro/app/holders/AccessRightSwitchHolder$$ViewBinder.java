/*
 * Fills mCbSelect-style switch field mCisvSwitch with the view whose id is cisv_switch in the
 * source, failing through findRequiredView if it is absent, and clears the field on unbind.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class AccessRightSwitchHolder$$ViewBinder<T extends AccessRightSwitchHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cisv_switch, "field 'mCisvSwitch'");
        target.mCisvSwitch = finder.castView(view, R.id.cisv_switch, "field 'mCisvSwitch'");
    }

    @Override
    public void unbind(T target) {
        target.mCisvSwitch = null;
    }
}
