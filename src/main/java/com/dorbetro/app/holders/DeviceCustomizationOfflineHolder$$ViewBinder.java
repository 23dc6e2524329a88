/*
 * Binds DeviceCustomizationOfflineHolder's single switch view, mCisvTime, by resource id, failing
 * with the field named if it is absent; unbind clears that field.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoSwitchView;

public class DeviceCustomizationOfflineHolder$$ViewBinder<T extends DeviceCustomizationOfflineHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cisv_time, "field 'mCisvTime'");
        target.mCisvTime = finder.castView(view, R.id.cisv_time, "field 'mCisvTime'");
    }

    @Override
    public void unbind(T target) {
        target.mCisvTime = null;
    }
}
