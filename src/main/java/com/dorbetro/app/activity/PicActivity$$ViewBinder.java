/*
 * Connects the text view, seek bar and image view of a PicActivity to its fields. Each view is
 * looked up by its resource id, which must exist, and then cast to the field's type; unbind clears
 * the same three fields.
 */
package com.dorbetro.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class PicActivity$$ViewBinder<T extends PicActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_view, "field 'textView'");
    target.textView = finder.castView(view, R.id.text_view, "field 'textView'");
    view = finder.findRequiredView(source, R.id.seek_bar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.mIv, "field 'mIv'");
    target.mIv = finder.castView(view, R.id.mIv, "field 'mIv'");
  }

  @Override
  public void unbind(T target) {
    target.textView = null;
    target.seekBar = null;
    target.mIv = null;
  }
}
