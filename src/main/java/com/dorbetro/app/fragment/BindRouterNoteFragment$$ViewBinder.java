/*
 * Copies the five views of BindRouterNoteFragment's layout into its fields when bind runs, and
 * clears all of them in unbind so the fragment keeps no view references afterwards. Each lookup
 * uses the id from the fragment's @Bind annotation. The quoted field name only appears in the
 * error raised when a required view is missing or has the wrong type.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class BindRouterNoteFragment$$ViewBinder<T extends BindRouterNoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every field: each view is found by id, then cast to the
    // target field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.btn_download, "field 'mBtnDownload'");
    target.mBtnDownload = finder.castView(view, R.id.btn_download, "field 'mBtnDownload'");
    view = finder.findRequiredView(source, R.id.tv_add_data, "field 'mTvAddData'");
    target.mTvAddData = finder.castView(view, R.id.tv_add_data, "field 'mTvAddData'");
    view = finder.findRequiredView(source, R.id.tv_remove_data, "field 'mTvRemoveData'");
    target.mTvRemoveData = finder.castView(view, R.id.tv_remove_data, "field 'mTvRemoveData'");
    view = finder.findRequiredView(source, R.id.rl_router_container, "field 'mRouterContainer'");
    target.mRouterContainer = finder.castView(view, R.id.rl_router_container, "field 'mRouterContainer'");
    view = finder.findRequiredView(source, R.id.fl_content_container, "field 'mRlContentContainer'");
    target.mRlContentContainer = finder.castView(view, R.id.fl_content_container, "field 'mRlContentContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnDownload = null;
    target.mTvAddData = null;
    target.mTvRemoveData = null;
    target.mRouterContainer = null;
    target.mRlContentContainer = null;
  }
}
