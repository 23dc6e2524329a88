/*
 * Binds the fragment's twelve view fields to views found by id in the inflated layout, and clears
 * them again on unbind. bind looks up each id with findRequiredView and then casts it to the
 * field's type. unbind sets the same twelve fields back to null.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class NewRouterStateFragment$$ViewBinder<T extends NewRouterStateFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    // castView casts the found view to the type of the field it is assigned to, so a layout
    // element of another type fails at this point instead of later.
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.ll_current_router_container, "field 'mLlCurrentRouterContainer'");
    target.mLlCurrentRouterContainer = finder.castView(view, R.id.ll_current_router_container, "field 'mLlCurrentRouterContainer'");
    view = finder.findRequiredView(source, R.id.rl_title_view_container, "field 'mRlTitleViewContainer'");
    target.mRlTitleViewContainer = finder.castView(view, R.id.rl_title_view_container, "field 'mRlTitleViewContainer'");
    view = finder.findRequiredView(source, R.id.tv_router_name, "field 'mTvRouterName'");
    target.mTvRouterName = finder.castView(view, R.id.tv_router_name, "field 'mTvRouterName'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'mIvArrow'");
    target.mIvArrow = finder.castView(view, R.id.iv_arrow, "field 'mIvArrow'");
    view = finder.findRequiredView(source, R.id.rl_router_state_container, "field 'mRlRouterStateContainer'");
    target.mRlRouterStateContainer = finder.castView(view, R.id.rl_router_state_container, "field 'mRlRouterStateContainer'");
    view = finder.findRequiredView(source, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
    target.mTvDownloadSpeed = finder.castView(view, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
    target.mTvUploadSpeed = finder.castView(view, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
    view = finder.findRequiredView(source, R.id.iv_router_state_bg, "field 'mIvRouterStateBg'");
    target.mIvRouterStateBg = finder.castView(view, R.id.iv_router_state_bg, "field 'mIvRouterStateBg'");
    view = finder.findRequiredView(source, R.id.fl_router_list_container, "field 'mFlRouterListContainer'");
    target.mFlRouterListContainer = finder.castView(view, R.id.fl_router_list_container, "field 'mFlRouterListContainer'");
    view = finder.findRequiredView(source, R.id.rl_router_container, "field 'mRlRouterContainer'");
    target.mRlRouterContainer = finder.castView(view, R.id.rl_router_container, "field 'mRlRouterContainer'");
    view = finder.findRequiredView(source, R.id.tv_add_new_router, "field 'mTvAddNewRouter'");
    target.mTvAddNewRouter = finder.castView(view, R.id.tv_add_new_router, "field 'mTvAddNewRouter'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no view references once its view is
   * gone; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mLlCurrentRouterContainer = null;
    target.mRlTitleViewContainer = null;
    target.mTvRouterName = null;
    target.mIvArrow = null;
    target.mRlRouterStateContainer = null;
    target.mTvDownloadSpeed = null;
    target.mTvUploadSpeed = null;
    target.mIvRouterStateBg = null;
    target.mFlRouterListContainer = null;
    target.mRlRouterContainer = null;
    target.mTvAddNewRouter = null;
  }
}
