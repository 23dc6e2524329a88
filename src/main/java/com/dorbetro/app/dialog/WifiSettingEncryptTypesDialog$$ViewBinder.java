/*
 * Connects the encryption type dialog's list and close icon fields to views in its layout and
 * releases them. bind requires both ids in source, fails naming the field if one is missing, and
 * casts each view; unbind nulls both fields.
 */
package com.dorbetro.app.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class WifiSettingEncryptTypesDialog$$ViewBinder<T extends com.dorbetro.app.dialog.WifiSettingEncryptTypesDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
        target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    }

    @Override
    public void unbind(T target) {
        target.mRecyclerView = null;
        target.mIvClose = null;
    }
}
