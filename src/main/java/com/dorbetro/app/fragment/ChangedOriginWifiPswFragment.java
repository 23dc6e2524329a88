/*
 * Asks the user to replace a router's initial Wi-Fi password, using router details passed in the
 * host activity's intent. The password is sent over HTTP, but the outcome is handled from an MQTT
 * message on the router's set_password_result topic. A result of 1 closes this screen and opens
 * MainActivity. routerInfo is set in onInitViews and read by the later steps; without it the save
 * button gets no listener and no topic is subscribed.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.models.BaseKotlinResponse;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MChangePswResult;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.RxUtils;

import java.io.Serializable;

public class ChangedOriginWifiPswFragment extends MQTTBaseScrollFragment implements EventMarker {

	@Bind(R.id.ll_guide_container)
	LinearLayout mLLGuideContainer;
	@Bind(R.id.tv_wifi_name)
	TextView mTvWifiName;
	@Bind(R.id.cetv_new_psw)
	ClearEditTextView mCetvNewPsw;
	@Bind(R.id.tv_save)
	TextView mTvSave;
	private MUnBindRouterInfo routerInfo;

	private void submitWifiPassword() {
		String wifiPsw = mCetvNewPsw.getText().toString();
		boolean isProtectRouter = routerInfo.getDev_status() != 7;
		// the password is only checked when the device status is not 7
		if (isProtectRouter) {
			if (TextUtils.isEmpty(wifiPsw)) {
				showToastRes(R.string.input_psw);
				return;
			}

			int pswLength = wifiPsw.length();
			// Both bounds are inclusive: 8 and 16 characters pass, while 7 or 17 are rejected. The
			// same two numbers fill in the toast text.
			if (pswLength < 8 || pswLength > 16) {
				showToast(getString(R.string.wifi_psw_min_length, 8, 16));
				return;
			}
		}

		showLoading();
		//调用确定修改密码接口
		ApiClient.createService(RouterApi.class)
				.setFirstWifiPassword(routerInfo.getSn(), wifiPsw)
				.compose(RxUtils.observableScheduler())
				.subscribe(new LoginRedirectObserver<BaseKotlinResponse>() {
					// The HTTP reply only ends the loading state. A successful change is acted on
					// in onMessage.
					@Override
					public void onData(BaseKotlinResponse response) {
						hideLoading();
					}

					@Override
					public void onFailure(Throwable e) {
						hideLoading();
						LogUtil.logWarn(e.getMessage());
						showToastRes(R.string.net_err);
					}
				});
	}


	@Override
	protected void onInitViews() {
		super.onInitViews();
		if (getActivity() != null && getActivity().getIntent() != null) {
			Serializable serializableExtra = getActivity().getIntent().getSerializableExtra("router_info");
			// A missing extra, or one of another type, leaves routerInfo null. That disables
			// saving and topic subscription.
			if (serializableExtra != null && serializableExtra instanceof MUnBindRouterInfo) {
				routerInfo = (MUnBindRouterInfo) serializableExtra;
			}
		}
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		if (routerInfo == null) {
			return;
		}
		//设置默认的wifi名字
		mTvWifiName.setText(routerInfo.getWifiName());

		mTvSave.setOnClickListener(new DebouncedClickListener() {
			@Override public void onDebouncedClick(View v) {
				submitWifiPassword();
			}
		});
	}


	@Override
	protected void initToolbar() {
		super.initToolbar();
		if (toolbar != null) {
			toolbar.setTitle(R.string.change_init_psw);
			String skip = getString(R.string.skip);
			toolbar.createTextMenuItem(skip, 15, provideResources().getColor(R.color.app_base_red),
					new DebouncedClickListener() {
						@Override public void onDebouncedClick(View v) {
							// Skip closes the activity without changing the password.
							finishActivity();
						}
					});
		}

	}

	@Override
	protected int getToolbarFlags() {
		return 0;
	}

	@Override
	public boolean isRefreshEnabled() {
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}


	@Override
	public int getExtraLayoutId() {
		return R.layout.fragment_change_init_psw_layout;
	}



	/**
	 * 返回订阅的主题
	 */
	@Override
	public String[] getSubscribeTopics() {
		// Returning null when there is no serial number means no topic is subscribed.
		if (routerInfo != null && !TextUtils.isEmpty(routerInfo.getSn())) {
			String[] topics = new String[1];
			topics[0] = TopicUtils.appPath(routerInfo.getSn(), "set_password_result");
			return topics;
		}
		return null;
	}

	@Override
	public void onMessage(String topic, String message) {
		super.onMessage(topic, message);
		// The key is built the same way as in getSubscribeTopics, so the comparison matches the
		// subscribed topic.
		String key = TopicUtils.appPath(routerInfo.getSn(), "set_password_result");
		if (topic.equals(key)) {
			// The same payload is parsed twice: once for the generic result message and once for
			// the numeric result code.
			MBaseResultData resultData = parseResult(message);
			MChangePswResult changePswResult = (MChangePswResult) parseResponse(message, MChangePswResult.class);
			if (1 == changePswResult.getResult()) {
				finishActivity();
				MainActivity.start(getContext());
			}
			// The message toast is shown for any result, not only for success.
			String resultMsg = resultData.getResultMsg();
			if (!TextUtils.isEmpty(resultMsg)) {
				showToast(resultMsg);
			}
		}
	}
}
