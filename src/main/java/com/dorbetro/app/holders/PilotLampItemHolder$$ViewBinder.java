/*
 * Connects a PilotLampItemHolder to its layout. bind finds six required views by id: the switch
 * title, the start and end time rows, the lamp name, the divider line and the save button. It
 * stores each in the holder's field, and unbind sets all six back to null.
 */
package com.dorbetro.app.holders;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class PilotLampItemHolder$$ViewBinder<T extends PilotLampItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mCisvPilotTitle = finder.castView(finder.findRequiredView(source, R.id.cisv_pilot_title, "field 'mCisvPilotTitle'"), R.id.cisv_pilot_title, "field 'mCisvPilotTitle'");
    target.mCivgStartTime = finder.castView(finder.findRequiredView(source, R.id.civg_start_time, "field 'mCivgStartTime'"), R.id.civg_start_time, "field 'mCivgStartTime'");
    target.mCivgEndTime = finder.castView(finder.findRequiredView(source, R.id.civg_end_time, "field 'mCivgEndTime'"), R.id.civg_end_time, "field 'mCivgEndTime'");
    target.mTvLampName = finder.castView(finder.findRequiredView(source, R.id.tv_lamp_name, "field 'mTvLampName'"), R.id.tv_lamp_name, "field 'mTvLampName'");
    // The divider field is a plain View, so the found view is stored without a cast.
    target.mViewLine = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mTvSaveSetting = finder.castView(finder.findRequiredView(source, R.id.tv_save_setting, "field 'mTvSaveSetting'"), R.id.tv_save_setting, "field 'mTvSaveSetting'");
  }

  /**
   * Clearing the fields lets the views be released while the holder object lives on.
   */
  @Override public void unbind(T target) {
    target.mCisvPilotTitle = null;
    target.mCivgStartTime = null;
    target.mCivgEndTime = null;
    target.mTvLampName = null;
    target.mViewLine = null;
    target.mTvSaveSetting = null;
  }
}
