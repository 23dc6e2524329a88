/*
 * Extends the load-status row so an MStatus can replace the default image and note for the empty,
 * failed and login-required states.
 */
package com.dorbetro.common.common_base;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_base.elvis_base.MStatus;
import com.dorbetro.common.common_base.elvis_base.StatusSource;

/**
 * @Description 支持绑定下拉刷新的加载状态的holder
 *
 */

public class RefreshLoadStatusHolder extends LoadStatusHolder<MStatus> {

    private MStatus statusModel;

    public RefreshLoadStatusHolder() {
        super();
    }

    public RefreshLoadStatusHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Lets a no-argument instance serve as a factory that builds the inflated holder for a parent.
     */
    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new RefreshLoadStatusHolder(parent);
    }

    @Override
    public void setData(StatusSource source) {
        // Sets the base data field directly instead of calling the parent setData, so only the
        // switch below decides what is shown.
        data = source;
        if (data != null && data instanceof MStatus) {
            statusModel = (MStatus) data;
        }
        // statusModel keeps the last MStatus bound; until one arrives, or when no source is given,
        // nothing is shown or bound.
        if (statusModel == null || source == null) return;
        // There is no freeStyle case, so the backup view is never revealed from here.
        switch (source.getStatus()) {
            case "empty":
                showEmpty();
                bindStatusViews(emptyText, emptyImage);
                break;
            case "failed":
                showFail();
                bindStatusViews(failText, failImage);
                break;
            case "success":
                hideAll();
                break;
            case "no_login":
                showLoginRequired();
                bindStatusViews(loginNote, logoutImage);
                break;
                default:
        }
        bindClickListeners();
    }

    /**
     * A zero image resource or empty note leaves that view with whatever image or text it already
     * had, e.g. imgRes 0 keeps the layout's picture.
     */
    private void bindStatusViews(TextView textView, ImageView imageView) {
        if (statusModel != null) {
            if (statusModel.getImgRes() != 0) {
                imageView.setImageResource(statusModel.getImgRes());
            }
            if (!TextUtils.isEmpty(statusModel.getStatusNote())) {
                textView.setText(statusModel.getStatusNote());
            }
        }
    }
}
