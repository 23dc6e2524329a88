/*
 * Connects the four views of SecurityModelSettingFragment's layout to its fields through
 * ButterKnife, and detaches them again. bind looks up each id in source and casts the view to the
 * field's type. unbind sets every field back to null, so the fragment holds no views after
 * teardown.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonSelectInfoViewGroup;

public class SecurityModelSettingFragment$$ViewBinder<T extends SecurityModelSettingFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source rather than leaving the field null.
    // The description string names the field in that error.
    view = finder.findRequiredView(source, R.id.csivg_level_top, "field 'mCsivgLevelTop'");
    target.mCsivgLevelTop = finder.castView(view, R.id.csivg_level_top, "field 'mCsivgLevelTop'");
    view = finder.findRequiredView(source, R.id.csivg_level_medium, "field 'mCsivgLevelMedium'");
    target.mCsivgLevelMedium = finder.castView(view, R.id.csivg_level_medium, "field 'mCsivgLevelMedium'");
    view = finder.findRequiredView(source, R.id.csivg_level_low, "field 'mCsivgLevelLow'");
    target.mCsivgLevelLow = finder.castView(view, R.id.csivg_level_low, "field 'mCsivgLevelLow'");
    view = finder.findRequiredView(source, R.id.ll_mode_type_container, "field 'mLlModeTypeContainer'");
    target.mLlModeTypeContainer = finder.castView(view, R.id.ll_mode_type_container, "field 'mLlModeTypeContainer'");
  }

  @Override public void unbind(T target) {
    target.mCsivgLevelTop = null;
    target.mCsivgLevelMedium = null;
    target.mCsivgLevelLow = null;
    target.mLlModeTypeContainer = null;
  }
}
