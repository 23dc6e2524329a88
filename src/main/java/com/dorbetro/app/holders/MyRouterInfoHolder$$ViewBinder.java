/*
 * Wires a MyRouterInfoHolder to its layout. bind finds the selection icon, name, type and unbind
 * views by id, fails with the field name if one is missing, and casts each into the holder's
 * field. unbind sets those four fields back to null.
 */
package com.dorbetro.app.holders;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class MyRouterInfoHolder$$ViewBinder<T extends MyRouterInfoHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mIvSelectIcon = finder.castView(finder.findRequiredView(source, R.id.iv_select_icon, "field 'mIvSelectIcon'"), R.id.iv_select_icon, "field 'mIvSelectIcon'");
    target.mTvRouterName = finder.castView(finder.findRequiredView(source, R.id.tv_router_name, "field 'mTvRouterName'"), R.id.tv_router_name, "field 'mTvRouterName'");
    target.mTvRouterType = finder.castView(finder.findRequiredView(source, R.id.tv_router_type, "field 'mTvRouterType'"), R.id.tv_router_type, "field 'mTvRouterType'");
    target.mTvUnbind = finder.castView(finder.findRequiredView(source, R.id.tv_unbind, "field 'mTvUnbind'"), R.id.tv_unbind, "field 'mTvUnbind'");
  }

  /**
   * Clearing the fields drops the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.mIvSelectIcon = null;
    target.mTvRouterName = null;
    target.mTvRouterType = null;
    target.mTvUnbind = null;
  }
}
