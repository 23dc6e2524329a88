/*
 * Attaches the four views of a router function tile: container, icon, content text and title. bind
 * finds each by id in the source and casts it, failing when one is missing. unbind sets all four
 * back to null.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class RouterStatesFuncHolder$$ViewBinder<T extends RouterStatesFuncHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRlContainer = finder.castView((View) finder.findRequiredView(source, R.id.rl_container, "field 'mRlContainer'"), R.id.rl_container, "field 'mRlContainer'");
    // The holder's constructor resizes this icon right after its base constructor returns, so
    // binding must already have happened by then.
    target.mIvFuncIcon = finder.castView((View) finder.findRequiredView(source, R.id.iv_func_icon, "field 'mIvFuncIcon'"), R.id.iv_func_icon, "field 'mIvFuncIcon'");
    target.mTvFuncContent = finder.castView((View) finder.findRequiredView(source, R.id.tv_func_content, "field 'mTvFuncContent'"), R.id.tv_func_content, "field 'mTvFuncContent'");
    target.mTvFuncTitle = finder.castView((View) finder.findRequiredView(source, R.id.tv_func_title, "field 'mTvFuncTitle'"), R.id.tv_func_title, "field 'mTvFuncTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mRlContainer = null;
    target.mIvFuncIcon = null;
    target.mTvFuncContent = null;
    target.mTvFuncTitle = null;
  }
}
