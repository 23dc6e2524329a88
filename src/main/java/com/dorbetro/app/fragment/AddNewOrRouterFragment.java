/*
 * Searches for a router that is not yet bound by listening on the search topic while a wave
 * animation and a 10-second timer run. The first search message whose dev_status is not 6 opens
 * BindRouterDialog. searchHandled then blocks further messages until a retry resets it, or until
 * call() clears it 500 ms later. The dialog's unbind callback stores deviceId and subscribes to
 * that device's bind_result topic. Result 1 posts BIND_ROUTER_SUCCESS, opens the Wi-Fi password
 * screen when routerInfo is set, and finishes the activity. Connectivity has two sources:
 * wifiConnected comes from isNetworkConnected, while the dialog and the topic list use
 * isWifiConnected.
 */
package com.dorbetro.app.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.ChangedOriginWifiPswActivity;
import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.callback.OnRouterUnbindListener;
import com.dorbetro.app.dialog.BindRouterDialog;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.views.WaveView;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.NetworkFormatUtils;

/**
 * 绑定路由设备搜索列表
 */
public class AddNewOrRouterFragment extends MQTTBaseFragment implements EventMarker, OnRouterUnbindListener {

	@Bind(R.id.wv_wave)
	WaveView       mWvWave;
	@Bind(R.id.iv_mode)
	ImageView      mIvMode;
	@Bind(R.id.rl_wave_container)
	RelativeLayout mRlWaveContainer;
	@Bind(R.id.tv_retry)
	TextView       mTvRetry;
	@Bind(R.id.tv_retry_note)
	TextView        mTvRetryNote;
	@Bind(R.id.tv_search_status)
	TextView        mTvSearchStatus;

	private HNCommonDialog noWifiDialog;
	private BindRouterDialog bindRouterDialog;

	/**
	 * Becomes true once a dialog has been shown; further search messages are ignored until retry
	 * or call() sets it back to false.
	 */
	private boolean searchHandled = false;
	/**
	 * Holds the current search countdown so that a restart can cancel the previous one.
	 */
	private CountDownTimer searchTimer;

	/**
	 * wifiConnected is refreshed by refreshWifiConnected. wasWifiConnected holds the value seen at
	 * creation and is used in onResume.
	 */
	private boolean wifiConnected    = true;
	private boolean wasWifiConnected = true;

	private String deviceId;
	private MUnBindRouterInfo routerInfo;

	/**
	 * Becomes true when the countdown ends; onMessage ignores every search message until retry
	 * clears it.
	 */
	private boolean searchTimedOut = false;

	/**
	 * Shows the no-network dialog, reusing it and resetting its listeners when it already exists.
	 * Returns without showing it while RouterInfoManager.isWifiConnected is true or the
	 * dialog is already up.
	 */
	private void showNoWifiDialogIfNeeded() {
		if (RouterInfoManager.isWifiConnected()) {
			return;
		}

		// Already visible, so nothing is rebuilt or shown again.
		if (noWifiDialog != null && noWifiDialog.isDialogShowing()) {
			return;
		}

		// On reuse, the positive and negative listeners and the negative text are set again before
		// the dialog is shown.
		if (noWifiDialog != null) {
			noWifiDialog.setPositiveListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					// 打开WIFI设置
					NetworkFormatUtils.openWifiSettings(getActivity());
					noWifiDialog.dismissAllowingStateLoss();
				}
			});
			noWifiDialog.setNegativeText(getString(R.string.cancel));

			noWifiDialog.setNegativeListener(new DebouncedClickListener() {
				@Override
				public void onDebouncedClick(View v) {
					// 直接关闭界面
					finishActivity();
				}
			});
		} else {
			noWifiDialog = HNCommonDialog.newInstance(getString(R.string.please_connecte_wifi),
													  getString(R.string.make_sure),
													  new DebouncedClickListener() {
														  @Override
														  public void onDebouncedClick(View v) {
															  // 打开WIFI设置
															  NetworkFormatUtils.openWifiSettings(getActivity());
															  noWifiDialog.dismissAllowingStateLoss();
														  }
													  },
													  getString(R.string.cancel),
													  new DebouncedClickListener() {
														  @Override
														  public void onDebouncedClick(View v) {
															  // 直接关闭界面
															  finishActivity();
														  }
													  });
		}
		// Not cancelable, so the user must choose either the Wi-Fi settings or closing the screen.
		noWifiDialog.setCancelable(false);
		if (!noWifiDialog.isDialogShowing()) {
			noWifiDialog.show(getChildFragmentManager(), "NoWifiDialogNotifyDialog");
		}
	}

	@Override
	public String[] getSubscribeTopics() {
		// The search topic is subscribed only while isWifiConnected is true. Otherwise
		// nothing is subscribed.
		if (RouterInfoManager.isWifiConnected()) {
			return new String[]{TopicUtils.routerSearchTopic()};
		}
		return null;
	}

	@Override
	protected void connectIfAllowed() {
		// Both the cached network flag and the live Wi-Fi check must pass; otherwise the no-Wi-Fi
		// dialog is shown and no connection is made.
		if (!wifiConnected || !RouterInfoManager.isWifiConnected()) {
			showNoWifiDialogIfNeeded();
			return;
		}

		super.connectIfAllowed();
	}

	private String getBindResultTopic() {
		// Depends on deviceId, which stays null until onRouterUnbind sets it.
		return TopicUtils.appPath(deviceId, "bind_result");
	}

	private void bindRetryClick() {
		mTvRetry.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// Retry re-checks the network first; on success it clears both search flags and
				// restarts the connection and the search.
				boolean ret = refreshWifiConnected();
				if (ret) {
					resetCounters();
					searchHandled = false;
					searchTimedOut = false;
					tryConnect();
					startRouterSearch();
				} else {
					showNoWifiDialogIfNeeded();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both flags are set before super.onCreate, so they hold the current state before the base
		// creation steps run.
		refreshWifiConnected();
		wasWifiConnected = wifiConnected;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (noWifiDialog != null && noWifiDialog.isDialogShowing()) {
			noWifiDialog.dismissAllowingStateLoss();
		}

		if (bindRouterDialog != null && bindRouterDialog.isDialogShowing()) {
			bindRouterDialog.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshWifiConnected();

		// Initial setup runs here only when the network was down at creation and is up now;
		// updating wasWifiConnected makes it run once.
		if (wifiConnected && !wasWifiConnected) {
			onInitData();
			wasWifiConnected = wifiConnected;
		} else if (!wifiConnected) {
			showNoWifiDialogIfNeeded();
		}
	}

	private void startWave() {
		if (mWvWave == null) {
			return;
		}

		// Sets the wave's color and fill style here, before the tuning values below are applied
		// and the animation starts.
		mWvWave.setColor(provideResources().getColor(R.color.app_base_red));
		mWvWave.setStyle(Paint.Style.FILL);
		// 波纹扩散动画时长(毫秒数)
		mWvWave.setDuration(3000);
		// 波纹扩散速度
		mWvWave.setSpeed(800);
		// 扩散的最大圆半径尺寸占比
		mWvWave.setMaxRadiusRate(0.75f);
		// 扩散的最初圆半径
		mWvWave.setInitialRadius(100);
		mWvWave.setInterpolator(new DecelerateInterpolator(0.8f));
		mWvWave.start();
	}

	/**
	 * Uses isNetworkConnected, not isWifiConnected, so any network connection counts as connected
	 * here.
	 */
	private boolean refreshWifiConnected() {
		wifiConnected = RouterInfoManager.isNetworkConnected();
		return wifiConnected;
	}


	private void onSearchTimedOut() {
		if (mWvWave != null && mWvWave.isRunning()) {
			mWvWave.stop();
		}

		// Stops the wave and enables retry; searchTimedOut makes onMessage drop later search
		// messages.
		mTvSearchStatus.setText(R.string.not_got_target_please_retry);
		searchTimedOut = true;
		setRetryClickable(true);
	}

	private void startRouterSearch() {
		// Does nothing while the wave runs, so a search already in progress is never restarted.
		if (mWvWave == null || mWvWave.isRunning()) {
			return;
		}

		// The MQTT client is released and reconnected, which starts each search with a new
		// connection.
		releaseMqttClient();
		tryConnect();
		mWvWave.start();
		mTvSearchStatus.setText(R.string.looking_for_router);
		startSearchTimer();
		setRetryClickable(false);
	}

	private void startSearchTimer() {
		// Cancels the old timer first, so only one timeout is ever pending.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
		// Counts 10 seconds in 1-second ticks; the ticks do nothing, and only onFinish acts.
		searchTimer = new CountDownTimer(10 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				onSearchTimedOut();
			}
		};
		searchTimer.start();
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		// Without a network, nothing starts, and retry keeps no click listener until a later
		// onInitData binds one.
		if (wifiConnected) {
			startWave();
			startSearchTimer();
			bindRetryClick();
		}
		// Retry stays disabled until the countdown ends and onSearchTimedOut enables it.
		setRetryClickable(false);
	}

	@Override
	public void call() {
		// Clears searchHandled after 500 ms, so the next search message can open the dialog again.
		ActivityStack.postOnMainDelayed(new Runnable() {
			@Override
			public void run() {
				searchHandled = false;
			}
		}, 500);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		if (toolbar != null) {
			toolbar.setTitle(R.string.bind_router);
		}
	}

	@Override
	protected void showNoLoginStatus() {
		// Shows the normal content instead of a no-login view.
		showSuccess();
	}

	@Override
	protected void showFailed() {
		// A failure also shows the normal content, keeping the search screen visible.
		showSuccess();
	}

	@Override
	public void onMessage(String topic, String message) {
		super.onMessage(topic, message);
		if (TextUtils.isEmpty(topic)) {
			return;
		}

		// Compares against the literal topic name, not the value of routerSearchTopic.
		if (topic.equals("hn_rt_search")) {
			if (searchTimedOut) {
				LogUtil.logWarn("一个周期的搜寻已经停止");
				return;
			}

			if (searchHandled) {
				return;
			}

			MUnBindRouterInfo searchInfo = GsonUtils.fromJson(message, MUnBindRouterInfo.class);
			if (searchInfo != null) {
				// Status 6 is skipped without setting searchHandled, so the next message is still
				// checked.
				if (searchInfo.getDev_status() == 6) {
					return;
				}

				showBindDialog(searchInfo);
				searchHandled = true;
			}
		} else if (topic.equals(getBindResultTopic())) {
			// Messages that parse to null are ignored, and loading stays shown.
			MBaseResultData data = parseResult(message);
			if (data != null) {
				hideLoading();
				// Only result 1 counts as bound; any other value shows a failure toast and keeps
				// the screen open.
				if (data.getResult() == 1) {
					showToast(getString(R.string.bind_success));
					if (bindRouterDialog != null) {
						bindRouterDialog.hideLoading();
						bindRouterDialog.dismissAllowingStateLoss();
					}

					EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.BIND_ROUTER_SUCCESS));
					// the bound router's first Wi-Fi password (the screen may be skipped)
					if (routerInfo != null) ChangedOriginWifiPswActivity.start(asBaseView(), routerInfo);
					finishActivity();
				} else {
					showToastRes(R.string.bind_failed);
				}
			}
		}
	}

	private void showBindDialog(MUnBindRouterInfo info) {
		// The dialog is created once; later finds only replace its router info.
		if (bindRouterDialog == null) {
			bindRouterDialog = BindRouterDialog.newInstance(info, this);
		} else {
			bindRouterDialog.setRouterInfo(info);
		}
		// The unbind listener is set again each time, including on a reused dialog.
		bindRouterDialog.setUnbindListener(this);
		bindRouterDialog.show(getChildFragmentManager(), "BindRouterDialog");
	}

	@Override
	public void onRouterUnbind(String deviceId, MUnBindRouterInfo mUnBindRouterInfo) {
		this.deviceId = deviceId;
		this.routerInfo = mUnBindRouterInfo;

		// When not connected, it only reconnects; the bind_result topic is not subscribed on this
		// path.
		if (isMqttConnected()) {
			subscribe(getBindResultTopic());
		} else {
			tryConnect();
			LogUtil.logWarn(AddNewOrRouterFragment.class.getSimpleName(), "未连接到 Mqtt breaker");
		}
	}

	private void setRetryClickable(Boolean enabled) {
		// Selected state and clickability always change together, so the retry button looks
		// enabled only when it can be tapped.
		if (enabled) {
			mTvRetry.setSelected(true);
			mTvRetry.setClickable(true);
		} else {
			mTvRetry.setSelected(false);
			mTvRetry.setClickable(false);
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_add_new_router_layout;
	}

	@Override
	protected int getToolbarFlags() {
		return 5;
	}
}
