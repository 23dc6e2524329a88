/*
 * Provides a centered dialog in which the user types an address to add to the current router's
 * blacklist. Confirm sends that address through RouterApi.addBlacklist, and cancel simply closes
 * the dialog. On an accepted reply the dialog calls the callback's onResult with null and stays
 * open with loading shown, leaving the host to close it. A rejected reply or a request error shows
 * a failure toast.
 */
package com.dorbetro.app.fragment;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.ResultCallback;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

public class AddNewBlackListDialog extends HNBaseAnimationDialogFragment {

	@Bind(R.id.cetv_net_address)
	ClearEditTextView mCetvNetAddress;
	@Bind(R.id.confirm)
	TextView          mConfirm;
	@Bind(R.id.cancel)
	TextView          mCancel;

	/**
	 * A raw callback that may be null; with no callback, the dialog hides loading and closes
	 * itself on success.
	 */
	private ResultCallback itemListener;

	public void setItemListener(ResultCallback itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_add_new_black_list_layout;
	}

	@Override
	public void initViews() {
		mConfirm.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				submitAddress();
			}
		});

		mCancel.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				dismissAllowingStateLoss();
			}
		});
	}

	private void submitAddress() {
		final Editable text = mCetvNetAddress.getText();
		// Empty input shows a hint toast and sends nothing.
		if (text != null && TextUtils.isEmpty(text.toString())) {
			showToastRes(R.string.input_ip_address_to_black_list);
			return;
		}

		// Returns without any message when the unique code is empty.
		if (TopicUtils.isUniqueCodeEmpty()) {
			return;
		}

		showLoading();
		// The text is sent exactly as typed, with no trimming or format check.
		ApiClient.createService(RouterApi.class).addBlacklist(MmkvStore.getCurrentRouterId(), text.toString())
				.compose(RxUtils.observableScheduler())
				.subscribe(new LoginRedirectObserver<BaseResponse>() {
					@Override
					public void onData(BaseResponse responseData) {
						// Only status "200" counts as success. In that case loading stays shown
						// and the dialog stays open until the host closes it, or closes itself
						// when there is no listener. Any other status shows a message and
						// closes the dialog.
						if (responseData != null && "200".equals(responseData.getStatus())) {
							if (itemListener != null) {
								itemListener.onResult(null);
							} else {
								hideLoading();
								dismissAllowingStateLoss();
							}
						} else {
							hideLoading();
							showToastRes(R.string.setting_failed);
							dismissAllowingStateLoss();
						}
					}

					// A request error leaves the dialog open with the input intact, so the user
					// can confirm again.
					@Override
					public void onFailure(Throwable e) {
						hideLoading();
						showToastRes(R.string.setting_failed);
					}
				});
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	@Override
	public int getAnimStyle() {
		// API 26 and above use AnimScaleAlphy; older versions use AnimScale.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return R.style.AnimScaleAlphy;
		}
		return R.style.AnimScale;
	}

	/**
	 * Builds a new dialog with the listener already set; the listener goes into a plain field, not
	 * into the arguments.
	 */
	public static AddNewBlackListDialog newInstance(ResultCallback listener) {
		AddNewBlackListDialog dialog = new AddNewBlackListDialog();
		dialog.setItemListener(listener);
		return dialog;
	}

}
