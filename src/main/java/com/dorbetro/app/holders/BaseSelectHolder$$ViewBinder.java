/*
 * Fills mCbSelect with the view whose id is cb_select in the source, failing through
 * findRequiredView if it is absent, and clears the field on unbind.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class BaseSelectHolder$$ViewBinder<T extends BaseSelectHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
        target.mCbSelect = finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
    }

    @Override
    public void unbind(T target) {
        target.mCbSelect = null;
    }
}
