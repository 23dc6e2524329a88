/*
 * Connects the suggestion input, the character counter and the publish button of
 * SuggestionCallBackFragment's layout to its fields through ButterKnife. bind finds each id in
 * source and casts the view to the field's type. unbind sets all three fields back to null.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class SuggestionCallBackFragment$$ViewBinder<T extends SuggestionCallBackFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_suggestion, "field 'mEtSuggestion'");
    target.mEtSuggestion = finder.castView(view, R.id.et_suggestion, "field 'mEtSuggestion'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tv_num, "field 'mTvNum'");
    view = finder.findRequiredView(source, R.id.tv_publish, "field 'mTvPublish'");
    target.mTvPublish = finder.castView(view, R.id.tv_publish, "field 'mTvPublish'");
  }

  @Override public void unbind(T target) {
    target.mEtSuggestion = null;
    target.mTvNum = null;
    target.mTvPublish = null;
  }
}
