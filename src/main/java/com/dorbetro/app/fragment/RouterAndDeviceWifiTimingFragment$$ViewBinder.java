/*
 * Binds the timing screen's views by ID onto RouterAndDeviceWifiTimingFragment: four
 * CommonInfoViewGroup rows for description, start time, end time and repeat mode, plus the delete
 * TextView. Each lookup is required and cast to the field's type. A layout that lacks one of these
 * IDs, or holds another view type there, therefore fails during bind with a message naming the
 * field. unbind sets all five fields to null, and after that the fragment must not touch them.
 */
package com.dorbetro.app.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoViewGroup;

public class RouterAndDeviceWifiTimingFragment$$ViewBinder<T extends com.dorbetro.app.fragment.RouterAndDeviceWifiTimingFragment>
    implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mCivgDes = finder
        .castView(finder.<CommonInfoViewGroup>findRequiredView(source, R.id.civg_des, "field 'mCivgDes'"), R.id.civg_des, "field 'mCivgDes'");
    target.mCivgStartTime = finder
        .castView(finder.<CommonInfoViewGroup>findRequiredView(source, R.id.civg_start_time, "field 'mCivgStartTime'"), R.id.civg_start_time, "field 'mCivgStartTime'");
    target.mCivgEndTime = finder
        .castView(finder.<CommonInfoViewGroup>findRequiredView(source, R.id.civg_end_time, "field 'mCivgEndTime'"), R.id.civg_end_time, "field 'mCivgEndTime'");
    target.mCivgRepeatMode = finder
        .castView(finder.<CommonInfoViewGroup>findRequiredView(source, R.id.civg_repeat_mode, "field 'mCivgRepeatMode'"), R.id.civg_repeat_mode, "field 'mCivgRepeatMode'");
    target.mTvDelete = finder
        .castView(finder.<TextView>findRequiredView(source, R.id.tv_delete, "field 'mTvDelete'"), R.id.tv_delete, "field 'mTvDelete'");
  }

  @Override
  public void unbind(T target) {
    target.mCivgDes = null;
    target.mCivgStartTime = null;
    target.mCivgEndTime = null;
    target.mCivgRepeatMode = null;
    target.mTvDelete = null;
  }
}
