/*
 * Attaches the title, list and two button fields of the weekday repeat dialog to the views in its
 * layout, and detaches them. bind finds each required id in source, failing with the quoted field
 * name if it is missing, and casts the view to the field's type; unbind sets all four fields back
 * to null so the old views are no longer referenced.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class WeekRepeatDialog$$ViewBinder<T extends com.dorbetro.app.dialog.WeekRepeatDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
        target.mTvDialogTitle = finder.castView(view, R.id.tv_dialog_title, "field 'mTvDialogTitle'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.tv_negative, "field 'mTvNegative'");
        target.mTvNegative = finder.castView(view, R.id.tv_negative, "field 'mTvNegative'");
        view = finder.findRequiredView(source, R.id.tv_positive, "field 'mTvPositive'");
        target.mTvPositive = finder.castView(view, R.id.tv_positive, "field 'mTvPositive'");
    }

    @Override
    public void unbind(T target) {
        target.mTvDialogTitle = null;
        target.mRecyclerView = null;
        target.mTvNegative = null;
        target.mTvPositive = null;
    }
}
