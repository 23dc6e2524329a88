/*
 * Wires the three TextView fields of the common dialog to views in its layout and clears them
 * again. bind looks up each id in the given source with findRequiredView, which fails with the
 * quoted field name if the id is absent, then casts the view to the field's type; unbind nulls the
 * same fields.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class HNCommonDialog$$ViewBinder<T extends com.dorbetro.app.dialog.HNCommonDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_dialog_content, "field 'mTvDialogContent'");
        target.mTvDialogContent = finder.castView(view, R.id.tv_dialog_content, "field 'mTvDialogContent'");
        view = finder.findRequiredView(source, R.id.tv_negative, "field 'mTvNegative'");
        target.mTvNegative = finder.castView(view, R.id.tv_negative, "field 'mTvNegative'");
        view = finder.findRequiredView(source, R.id.tv_positive, "field 'mTvPositive'");
        target.mTvPositive = finder.castView(view, R.id.tv_positive, "field 'mTvPositive'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references lets the released view hierarchy be collected, so the fields
        // must not be used after this call.
        target.mTvDialogContent = null;
        target.mTvNegative = null;
        target.mTvPositive = null;
    }
}
