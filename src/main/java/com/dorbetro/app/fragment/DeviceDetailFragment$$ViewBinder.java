/*
 * Connects fifteen views of the device detail layout to the matching fields of a
 * DeviceDetailFragment and later releases them. bind runs the same two steps for each field. It
 * looks up the view by id in source through the finder, then casts it to the field's declared type
 * and assigns it to target. unbind sets each of the same fields back to null, so the fragment's
 * view fields hold values only between the two calls.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;

/**
 * The type parameter lets the binder fill fields of DeviceDetailFragment or any subclass of it,
 * since it only writes fields declared there.
 */
public class DeviceDetailFragment$$ViewBinder<T extends com.dorbetro.app.fragment.DeviceDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is cast and stored in its field before the
    // next lookup replaces it.
    View view;
    // findRequiredView fails for a missing id instead of returning null, and the quoted field
    // description is what its error message names. Adding a field here therefore also needs the id
    // in the layout.
    view = finder.findRequiredView(source, R.id.iv_phone_img, "field 'mIvPhoneImg'");
    // castView checks the found view against the field type and fails with the same description if
    // it does not match, for example if the id belonged to a TextView.
    target.mIvPhoneImg = (ImageView) finder.castView(view, R.id.iv_phone_img, "field 'mIvPhoneImg'");
    view = finder.findRequiredView(source, R.id.tv_phone_name, "field 'mTvPhoneName'");
    target.mTvPhoneName = (TextView) finder.castView(view, R.id.tv_phone_name, "field 'mTvPhoneName'");
    view = finder.findRequiredView(source, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
    target.mTvDownloadSpeed = (TextView) finder.castView(view, R.id.tv_download_speed, "field 'mTvDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
    target.mTvUploadSpeed = (TextView) finder.castView(view, R.id.tv_upload_speed, "field 'mTvUploadSpeed'");
    view = finder.findRequiredView(source, R.id.tv_total_used, "field 'mTvTotalUsed'");
    target.mTvTotalUsed = (TextView) finder.castView(view, R.id.tv_total_used, "field 'mTvTotalUsed'");
    view = finder.findRequiredView(source, R.id.cisv_close_net, "field 'mCisvCloseNet'");
    target.mCisvCloseNet = (CommonInfoSwitchView) finder.castView(view, R.id.cisv_close_net, "field 'mCisvCloseNet'");
    view = finder.findRequiredView(source, R.id.cisv_limit_speed, "field 'mCisvLimitSpeed'");
    target.mCisvLimitSpeed = (CommonInfoSwitchView) finder.castView(view, R.id.cisv_limit_speed, "field 'mCisvLimitSpeed'");
    view = finder.findRequiredView(source, R.id.civg_upload_speed, "field 'mCivgUploadSpeed'");
    target.mCivgUploadSpeed = (CommonInfoViewGroup) finder.castView(view, R.id.civg_upload_speed, "field 'mCivgUploadSpeed'");
    view = finder.findRequiredView(source, R.id.civg_download_speed, "field 'mCivgDownloadSpeed'");
    target.mCivgDownloadSpeed = (CommonInfoViewGroup) finder.castView(view, R.id.civg_download_speed, "field 'mCivgDownloadSpeed'");
    view = finder.findRequiredView(source, R.id.ll_limit_speed_type, "field 'mLlLimitSpeedType'");
    target.mLlLimitSpeedType = (LinearLayout) finder.castView(view, R.id.ll_limit_speed_type, "field 'mLlLimitSpeedType'");
    view = finder.findRequiredView(source, R.id.cisv_by_user, "field 'mCisvByUser'");
    target.mCisvByUser = (CommonInfoSwitchView) finder.castView(view, R.id.cisv_by_user, "field 'mCisvByUser'");
    view = finder.findRequiredView(source, R.id.ll_setting_container, "field 'mLlSettingContainer'");
    target.mLlSettingContainer = (LinearLayout) finder.castView(view, R.id.ll_setting_container, "field 'mLlSettingContainer'");
    view = finder.findRequiredView(source, R.id.tv_save_speed_setting, "field 'mTvSaveSpeedSetting'");
    target.mTvSaveSpeedSetting = (TextView) finder.castView(view, R.id.tv_save_speed_setting, "field 'mTvSaveSpeedSetting'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_delete_device, "field 'mTvDeleteDevice'");
    target.mTvDeleteDevice = (TextView) finder.castView(view, R.id.tv_delete_device, "field 'mTvDeleteDevice'");
  }

  /**
   * Every field set in bind is cleared here, so after unbind the fragment holds no reference to
   * those views; a field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.mIvPhoneImg = null;
    target.mTvPhoneName = null;
    target.mTvDownloadSpeed = null;
    target.mTvUploadSpeed = null;
    target.mTvTotalUsed = null;
    target.mCisvCloseNet = null;
    target.mCisvLimitSpeed = null;
    target.mCivgUploadSpeed = null;
    target.mCivgDownloadSpeed = null;
    target.mLlLimitSpeedType = null;
    target.mCisvByUser = null;
    target.mLlSettingContainer = null;
    target.mTvSaveSpeedSetting = null;
    target.mRecyclerView = null;
    target.mTvDeleteDevice = null;
  }
}
