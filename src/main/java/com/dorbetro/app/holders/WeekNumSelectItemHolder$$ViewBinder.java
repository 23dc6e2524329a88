/*
 * Binds the week label, divider and checkbox fields of a WeekNumSelectItemHolder from its layout
 * by id. The divider field is a plain View, so it is assigned directly, while the text view and
 * checkbox go through castView. unbind nulls all three fields.
 */
package com.dorbetro.app.holders;

import android.view.View;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class WeekNumSelectItemHolder$$ViewBinder<T extends WeekNumSelectItemHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_week_num, "field 'mTvWeekNum'");
    target.mTvWeekNum = finder.castView(view, R.id.tv_week_num, "field 'mTvWeekNum'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
    target.mCbSelect = finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
  }

  @Override public void unbind(T target) {
    target.mTvWeekNum = null;
    target.mViewLine = null;
    target.mCbSelect = null;
  }
}
