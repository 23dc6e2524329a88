/*
 * Connects the three TextView fields of UpdateLoadAvatarDialog to views found by id through
 * ButterKnife, and clears them again on unbind so the dialog keeps no view references.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class UpdateLoadAvatarDialog$$ViewBinder<T extends UpdateLoadAvatarDialog> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws, naming the quoted field, when the id is absent, so
    // R.id.tv_take_photo, R.id.tv_select_img and R.id.cancel must all exist in the source;
    // castView then converts each view to the field's TextView type.
    target.mTvTakePhoto = finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_take_photo, "field 'mTvTakePhoto'"), R.id.tv_take_photo, "field 'mTvTakePhoto'");
    target.mTvSelectImg = finder.castView((android.view.View) finder.findRequiredView(source, R.id.tv_select_img, "field 'mTvSelectImg'"), R.id.tv_select_img, "field 'mTvSelectImg'");
    target.mCancel = finder.castView((android.view.View) finder.findRequiredView(source, R.id.cancel, "field 'mCancel'"), R.id.cancel, "field 'mCancel'");
  }

  @Override
  public void unbind(final T target) {
    // Clearing mirrors bind field by field, so a field added to bind needs its own null here.
    target.mTvTakePhoto = null;
    target.mTvSelectImg = null;
    target.mCancel = null;
  }
}
