/*
 * Binds VisitorWifiFragment's single LinearLayout container by id and releases it on unbind; the
 * fragment adds its Wi-Fi settings view into this container.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class VisitorWifiFragment$$ViewBinder<T extends VisitorWifiFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mLlVisitorContainer = finder.castView((android.view.View) finder.findRequiredView(source, R.id.ll_visitor_container, "field 'mLlVisitorContainer'"), R.id.ll_visitor_container, "field 'mLlVisitorContainer'");
  }

  @Override
  public void unbind(final T target) {
    target.mLlVisitorContainer = null;
  }
}
