/*
 * Binds the single title view of a router row from the source by id on bind, failing if the id is
 * missing, and nulls it on unbind.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class RouterItemHolder$$ViewBinder<T extends RouterItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvCommonTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_common_title, "field 'mTvCommonTitle'"), R.id.tv_common_title, "field 'mTvCommonTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mTvCommonTitle = null;
  }
}
