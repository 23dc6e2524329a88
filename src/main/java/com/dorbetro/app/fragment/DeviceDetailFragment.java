/*
 * Shows one router client device: its icon and name, live up and down speed, a running traffic
 * total, switches for network access and speed limiting, and its list of scheduled offline rules;
 * it also renames and deletes the device. The device comes from the fragment arguments.
 * createDataObservable sends three HTTP requests, but the values shown arrive as MQTT messages on
 * topics under the device's path, which onMessage hands to two topic handlers. Changes go out as
 * REST calls; for the two switches the screen is updated only when the matching set result arrives
 * by MQTT, using the control type saved when the request was sent.
 */
package com.dorbetro.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterAndDeviceWifiTimingActivity;
import com.dorbetro.app.api.DeviceApi;
import com.dorbetro.app.callback.ModeMarker;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.dialog.InputEditTextDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.holders.DeviceCustomizationOfflineHolder;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.app.models.MMqttWifiStatusLimitSpeed;
import com.dorbetro.app.models.MOnTimeOffline;
import com.dorbetro.app.models.MRouterDevice;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.models.response.ResponseConcatListData;
import com.dorbetro.app.models.response.ResponseLimitSpeed;
import com.dorbetro.app.models.response.ResponseNetSpeed;
import com.dorbetro.app.models.response.ResponseOnTimeOffline;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttOffline;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttSpeed;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttWifiLimitSpeed;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.DecimalMath;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkFormatUtils;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;
import rx.functions.Action2;
import rx.functions.Func0;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 设备详情
 */

public class DeviceDetailFragment extends MQTTBaseScrollFragment<ResponseConcatListData>
  implements DeviceCustomizationOfflineHolder.SwitchChangeListener, ModeMarker,
  InputEditTextDialog.ConfirmListener {

  /**
   * Each view field below is filled by the view binder from its id and set back to null on unbind,
   * so it can only be used between those two calls.
   */
  @Bind(R.id.iv_phone_img)
  ImageView mIvPhoneImg;
  @Bind(R.id.tv_phone_name)
  TextView mTvPhoneName;
  @Bind(R.id.tv_download_speed)
  TextView mTvDownloadSpeed;
  @Bind(R.id.tv_upload_speed)
  TextView mTvUploadSpeed;
  @Bind(R.id.tv_total_used)
  TextView mTvTotalUsed;
  @Bind(R.id.cisv_close_net)
  CommonInfoSwitchView mCisvCloseNet;
  @Bind(R.id.cisv_limit_speed)
  CommonInfoSwitchView mCisvLimitSpeed;
  @Bind(R.id.civg_upload_speed)
  CommonInfoViewGroup mCivgUploadSpeed;
  @Bind(R.id.civg_download_speed)
  CommonInfoViewGroup mCivgDownloadSpeed;
  @Bind(R.id.ll_limit_speed_type)
  LinearLayout mLlLimitSpeedType;
  @Bind(R.id.cisv_by_user)
  CommonInfoSwitchView mCisvByUser;
  @Bind(R.id.ll_setting_container)
  LinearLayout mLlSettingContainer;
  @Bind(R.id.tv_save_speed_setting)
  TextView mTvSaveSpeedSetting;
  @Bind(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @Bind(R.id.tv_delete_device)
  TextView mTvDeleteDevice;

  /**
   * Device being shown, taken from the "current_device" argument; it stays null when that argument
   * is missing or of another type, which most methods check before use.
   */
  private MRouterDevice mDevice;
  /**
   * Control type of the last sendControlRequest call (1 network switch, 2 limit switch, 3 save
   * limits), -1 before any. getSpeedText reads it while the request is built and showSettingResult
   * reads it when the MQTT result comes back.
   */
  private int mControlType = -1;
  /**
   * Set by the wifi_control_result and wifi_time_result messages; once both are true, onMessage
   * hides the loading view.
   */
  private boolean mWifiControlLoaded = false, mWifiTimeLoaded = false;
  /**
   * Created on the first updateOfflineList call together with the adapter and kept for later
   * updates.
   */
  private LinearLayoutManager mLayoutManager;
  private BaseRVAdapter mDeviceAdapter;
  /**
   * Built on first use in showSpeedTipDialog and reused afterwards.
   */
  private HNCommonDialog mTipDialog;

  /**
   * Running traffic total shown in mTvTotalUsed, kept as a decimal string and increased by the
   * difference between consecutive speed reports.
   */
  private String mTotalFlow = "0"; //流量数据
  /**
   * Traffic total carried by the previous speed report, used as the base for the next difference;
   * reset to "0" on the 30th packet.
   */
  private String mLastFlowData = "0"; //记录上一次上报的数值

  /**
   * Sends a delete request for this device; nothing happens without a device id, and a failure
   * only hides the loading view.
   */
  private void deleteDevice() {
    if (mDevice == null || TextUtils.isEmpty(mDevice.getDevId())) {
      return;
    }
    showLoading();
    getDeviceApi().deleteDevices(mDevice.getDevId(), mDevice.getDeviceType())
      .compose(RxUtils.observableScheduler())
      .subscribe(new LoginRedirectObserver<BaseResponse>() {
        @Override
        public void onData(BaseResponse baseResponse) {
          hideLoading();
          if (isSuccess(baseResponse)) {
            // On success the subscriptions from getSubscribeTopics are dropped before the activity
            // closes, and REFRESH_DEVICE_LIST is posted so a device list can reload.
            DeviceDetailFragment.this.unsubscribe(getSubscribeTopics());
            finishActivity();
            EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.REFRESH_DEVICE_LIST));
          }
        }

        @Override
        public void onFailure(Throwable throwable) {
          hideLoading();
        }
      });

  }

  private DeviceApi getDeviceApi() {
    return ApiClient.createService(DeviceApi.class);
  }

  @Override
  public int getExtraLayoutId() {
    return R.layout.fragment_device_detail_layout;
  }

  @Override
  protected int getToolbarFlags() {
    return 5;
  }

  @Override
  protected void initToolbar() {
    super.initToolbar();
    // Adds a rename item to the toolbar; before the device is known it shows a retry toast instead
    // of the dialog.
    if (toolbar != null) {
      toolbar.createTextMenuItem(
        getString(R.string.remark_device_name),
        14,
        provideResources().getColor(R.color.app_base_red),
        new DebouncedClickListener() {
          @Override
          public void onDebouncedClick(View v) {
            if (mDevice != null) {
              showRenameDialog();
            } else {
              showToastRes(R.string.waitting_retry);
            }
          }
        }
      );
    }
  }

  @Override
  protected void onInitViews() {
    Bundle bundle = getArguments();
    // The toolbar title falls back to a generic title when the device has no name; without a
    // usable argument the title is left unchanged.
    if (bundle != null) {
      Object object = bundle.get("current_device");
      if (object != null && object instanceof MRouterDevice) {
        mDevice = (MRouterDevice) object;
        if (toolbar != null) {
          String deviceName = mDevice.getDeviceName();
          if (TextUtils.isEmpty(deviceName)) {
            toolbar.setTitle(R.string.device_manager);
          } else {
            toolbar.setTitle(deviceName);
          }
        }
      }
    }
  }

  @Override
  protected void onInitData() {
    super.onInitData();

    // Listeners are attached first; the header is filled only when a device was given.
    bindSwitchListeners();
    if (mDevice != null) {
      ImageLoaderHelper.displayImage(mDevice.getDevIcon(), mIvPhoneImg);
    }
    // Nested scrolling is turned off on the offline list, and refreshing is disabled for this
    // screen.
    mRecyclerView.setNestedScrollingEnabled(false);
    setCanRefresh(false);

    if (mDevice != null) {
      mTvPhoneName.setText(mDevice.getDeviceName());
      // Delete is offered only while the device status is 0, the same value the event handler
      // treats as offline.
      mTvDeleteDevice.setVisibility(mDevice.getDeviceStatus() != 0 ? View.GONE : View.VISIBLE);
    }
  }

  //切换开关
  private void bindSwitchListeners() {
    // The network switch is not flipped here; sendControlRequest(1) sends the inverted state and
    // showSettingResult flips the switch when the result message arrives.
    mCisvCloseNet.setSwitchOnClickListener(new DebouncedClickListener(500) {
      @Override
      public void onDebouncedClick(View v) {
        hideKeyboard();
        sendControlRequest(1);
      }
    });

    mCisvLimitSpeed.setSwitchOnClickListener(new DebouncedClickListener(500) {
      @Override
      public void onDebouncedClick(View v) {
        hideKeyboard();

        // Turning the limit off sends a type 2 request at once. Turning it on only flips the
        // switch locally and shows the limit inputs; nothing is sent until the user saves with
        // type 3.
        boolean beforeChecked = mCisvLimitSpeed.isSwitchChecked();
        if (beforeChecked) {
          sendControlRequest(2);
        } else {
          //不能直接关闭子条目，调用接口成功后刷新
          mCisvLimitSpeed.setSwitchStatus(!beforeChecked);
          mLlLimitSpeedType.setVisibility(beforeChecked ? View.GONE : View.VISIBLE);
        }
      }
    });

    //点击保存时，上下行必须填写有效值，否则给出提示
    mTvSaveSpeedSetting.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Saving acts only while the limit switch is on. Both fields must be non-empty and pass
        // isSpeedValueValid, otherwise the tip dialog is shown and nothing is sent.
        if (mCisvLimitSpeed.isSwitchChecked()) {
          if (TextUtils.isEmpty(mCivgDownloadSpeed.getContent()) || TextUtils.isEmpty(mCivgUploadSpeed.getContent())) {
            showSpeedTipDialog();
            return;
          }
          String downStr = mCivgDownloadSpeed.getContent();
          String upStr = mCivgUploadSpeed.getContent();
          if (!isSpeedValueValid(downStr) || !isSpeedValueValid(upStr)) {
            showSpeedTipDialog();
            return;
          }
          hideKeyboard();
          sendControlRequest(3);
        }
      }
    });

    mTvDeleteDevice.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        deleteDevice();
      }
    });

    mCisvByUser.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        //新建只需要传入这三个值
        MMqttOfflineItem mMqttOfflineItem = new MMqttOfflineItem();
        mMqttOfflineItem.setId(mDevice.getDevId()); //用户终端id
        mMqttOfflineItem.setWifiSwitchDay("0000000");
        mMqttOfflineItem.setWifiSwitchMode(3);
        RouterAndDeviceWifiTimingActivity.start(asBaseView(), mMqttOfflineItem, 2);
      }
    });
  }

  //限速值需在1到9999之间
  private boolean isSpeedValueValid(String value) {
    // Parses the text as a double and accepts 1 to 9999 inclusive: "0.5" and "10000" fail, while
    // "1" and "9999" pass. Empty text returns false without parsing.
    if (!TextUtils.isEmpty(value)) {
      double speed = Double.parseDouble(value);
      if (speed >= 1.0 && speed <= 9999.0) {
        return true;
      }
    }
    return false;
  }

  //数据是否全部获取完成
  private boolean isDataReady() {
    return mWifiControlLoaded && mWifiTimeLoaded;
  }

  private void showRenameDialog() {
    // The dialog is created once with this fragment as its confirm listener; every later call only
    // refreshes its text to the current name before showing it, so an earlier rename is reflected.
    if (mRenameDialog == null && mDevice != null) {
      mRenameDialog = InputEditTextDialog.factory.create(
        getString(R.string.input_new_device_name),
        mDevice.getDeviceName(),
        this
      );
    }
    mRenameDialog.updateContent(mDevice.getDeviceName());
    mRenameDialog.show(getChildFragmentManager(), "");
  }

  private void showSpeedTipDialog() {
    if (mTipDialog == null) {
      mTipDialog = HNCommonDialog.newInstanceWithPositive(
        getString(R.string.inout_limit_speed_value),
        getString(R.string.make_sure),
        new DebouncedClickListener() {
          @Override
          public void onDebouncedClick(View v) {
            // The dialog's single button only closes it; the limit inputs keep what the user
            // typed.
            mTipDialog.dismissAllowingStateLoss();
          }
        }
      );
    }
    mTipDialog.show(getChildFragmentManager(), "interceptDialog");
  }

  //重命名更新的信息
  private InputEditTextDialog mRenameDialog;

  /**
   * Called by the rename dialog with the new name. Without a router unique code nothing is sent
   * and a connection error toast appears. On success the dialog closes and the name is updated
   * locally; on an unsuccessful response the dialog stays open.
   */
  @Override
  public void onConfirm(@NotNull String newName) {
    showLoading();
    if (TopicUtils.isUniqueCodeEmpty()) {
      hideLoading();
      showToastRes(R.string.router_connect_error_refresh);
      return;
    }
    getDeviceApi().modifyDeviceName(mDevice.getDevId(), newName, MmkvStore.getCurrentRouterId())
      .compose(RxUtils.observableScheduler())
      .subscribe(new LoginRedirectObserver<BaseResponse>() {
        @Override
        public void onData(BaseResponse baseResponse) {
          hideLoading();
          if (isSuccess(baseResponse)) {
            if (mRenameDialog != null && mRenameDialog.isDialogShowing()) {
              mRenameDialog.dismissAllowingStateLoss();
            }
            updateDeviceName(newName);
          }
        }

        @Override
        public void onFailure(Throwable throwable) {
          hideLoading();
        }
      });
  }

  /**
   * Updates the shown name and the cached device, then posts RENAME_DEVICE_NAME_SUCCESS. The
   * device is renamed before it is attached as the tag, so receivers see the new name.
   */
  private void updateDeviceName(@NotNull String newName) {
    if (mDevice == null) {
      return;
    }
    mTvPhoneName.setText(newName);
    MEventBusEntity eventBusEntity = new MEventBusEntity(
      MEventBusEntity.EventType.RENAME_DEVICE_NAME_SUCCESS
    );
    //修改本地的赋值
    mDevice.setDeviceName(newName);
    eventBusEntity.setTag(mDevice);
    EventBusUtils.post(eventBusEntity);
  }


  @Override
  protected void showFailed() {
    // A failed load shows the normal content state instead of a failure state.
    showSuccess();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The traffic counters are cleared together with the views.
    mTotalFlow = null;
    mLastFlowData = null;
  }

  @Override
  public void onEventMainThread(@Nullable MEventBusEntity eventBusEntity) {
    super.onEventMainThread(eventBusEntity);
    // Only REFRESH_DEVICE_DETAIL_INFO is handled here, and only for a device whose id matches this
    // one. It refreshes the icon, offers delete only at status 0, and shows an offline or online
    // toast.
    switch (eventBusEntity.getEventBusType()) {
      case REFRESH_DEVICE_DETAIL_INFO:
        Object object = eventBusEntity.getTag();
        if (object != null && object instanceof MRouterDevice) {
          MRouterDevice device = (MRouterDevice) object;

          if (device != null && device.getDevId().equals(mDevice.getDevId())) {
            ImageLoaderHelper.displayImage(device.getDevIcon(), mIvPhoneImg);

            boolean isOffline = device.getDeviceStatus() == 0;
            mTvDeleteDevice.setVisibility(isOffline ? View.VISIBLE : View.GONE);
            showToast(getString(isOffline ? R.string.device_had_offline : R.string.device_had_online));
          }
        }
        break;
    }
  }

  @Override
  public String[] getSubscribeTopics() {
    // One topic whose "#" covers every sub-topic under this device's path, so all result topics
    // handled in onMessage arrive through it.
    return new String[]{
      getDeviceTopic()
    };
  }

  //请求三个接口
  @Override
  protected Observable<ResponseConcatListData> createDataObservable() {
    // concat subscribes to each request only after the previous one completes, so the responses
    // are collected in the order net speed, limit speed, off time. The Func0 creates a fresh
    // container for each subscription.
    return Observable.concat(netSpeedRequest(), limitSpeedRequest(), offTimeRequest())
      .collect(
        new Func0<ResponseConcatListData>() {
          @Override
          public ResponseConcatListData call() {
            return new ResponseConcatListData();
          }
        },
        new Action2<ResponseConcatListData, BaseResponse>() {
          @Override
          public void call(ResponseConcatListData responseConcatListData, BaseResponse baseResponse) {
            responseConcatListData.addData(baseResponse);
          }
        }
      );
  }

  public Observable<ResponseNetSpeed> netSpeedRequest() {
    // Each of the three request builders returns null when there is no device.
    if (mDevice == null) {
      return null;
    }
    return getDeviceApi().getWifiSpeed(mDevice.getDevId());
  }

  public Observable<ResponseLimitSpeed> limitSpeedRequest() {
    if (mDevice == null) {
      return null;
    }
    // The limit state is looked up by device id, type and MAC together with the serial of the
    // current router.
    return getDeviceApi()
      .getWifiControl(
        mDevice.getDevId(),
        mDevice.getDeviceType(),
        mDevice.getDeviceMac(),
        MmkvStore.getCurrentRouterSn()
      );
  }

  public Observable<ResponseOnTimeOffline> offTimeRequest() {
    if (mDevice == null) {
      return null;
    }
    // The off-time request is also skipped when no user id is stored.
    if (TopicUtils.isUserIdEmpty()) {
      return null;
    }
    return getDeviceApi()
      .getWifiTime(
        mDevice.getDevId(),
        mDevice.getDeviceType(),
        mDevice.getDeviceMac(),
        MmkvStore.getCurrentRouterSn()
      );
  }

  @Override
  public void onMessage(String topic, String message) {
    super.onMessage(topic, message);
    // Each message goes through both handlers, and each compares the topic with full paths built
    // for this device, so a topic neither knows has no effect.
    if (TextUtils.isEmpty(topic)) {
      return;
    }
    handleMqttSpeedOrWifiMessage(topic, message);
    handleMqttSetResult(topic, message);
    // Loading stays shown until both the limit state and the offline schedule have arrived.
    if (isDataReady()) {
      hideLoading();
    }
  }

  private void handleMqttSpeedOrWifiMessage(String topic, String message) {
    // Speed report: shows the up and down rates and adds the traffic since the previous report to
    // the running total.
    if (topic.equals(buildTopic("device_current_speed_result"))) {
      ResponseMqttSpeed mMqttSpeed = parseResponse(message, ResponseMqttSpeed.class);
      if (mMqttSpeed == null || mMqttSpeed.getData() == null) {
        return;
      }
      MSpeedData mMqttSpeedData = (MSpeedData) mMqttSpeed.getData();
      mTvUploadSpeed.setText(NetworkFormatUtils.formatSpeedText(mMqttSpeedData.getUpSpeed()));
      mTvDownloadSpeed.setText(NetworkFormatUtils.formatSpeedText(mMqttSpeedData.getDownSpeed()));

      //累积消耗流量
      String currentFlow = "";
      // A blank total counts as "0".
      if (TextUtils.isEmpty(mMqttSpeedData.getTotalFlow().trim())) {
        currentFlow = "0";
      } else {
        currentFlow = mMqttSpeedData.getTotalFlow().trim();
      }

      // Only the growth since the last report is added. Example: with mLastFlowData "100" and
      // mTotalFlow "500", a report of "130" gives subFlow 30, mTotalFlow 530 and mLastFlowData
      // "130".
      String subFlow = "" + DecimalMath.subtractRounded(currentFlow, mLastFlowData);
      mTotalFlow = "" + DecimalMath.add(mTotalFlow, subFlow);
      mLastFlowData = currentFlow;
      LogUtil.logWarn("mTotalFlow: " + mTotalFlow + " subFlow: " + subFlow + " currentFlow: " + currentFlow + " mLastFlowData: " + mLastFlowData);
      mTvTotalUsed.setText(NetworkFormatUtils.formatSizeText(mTotalFlow));

      //第30个包时重置上次流量，并重新请求一次最新数据
      if (mMqttSpeedData.getSendNum() == 30) {
        mLastFlowData = "0";
        Observable<ResponseNetSpeed> responseNetSpeedObservable = netSpeedRequest();
        if (responseNetSpeedObservable != null) {
          responseNetSpeedObservable
            .compose(RxUtils.observableScheduler())
            .subscribe(new LoginRedirectObserver<ResponseNetSpeed>() {
              @Override
              public void onData(ResponseNetSpeed responseNetSpeed) {
              }

              @Override
              public void onFailure(Throwable throwable) {
              }
            });
        }
      }
    } else if (topic.equals(buildTopic("wifi_control_result"))) {
      // Limit state report: fills both limit inputs and brings both switches in line with the
      // device.
      ResponseMqttWifiLimitSpeed mMqttWifiLimitSpeedData = parseResponse(message, ResponseMqttWifiLimitSpeed.class);
      if (mMqttWifiLimitSpeedData == null || mMqttWifiLimitSpeedData.getData() == null) {
        return;
      }
      // The control data counts as loaded as soon as a payload is parsed, before its inner data is
      // checked.
      mWifiControlLoaded = true;
      MMqttWifiStatusLimitSpeed mMqttWifiStatusLimitSpeed = (MMqttWifiStatusLimitSpeed) mMqttWifiLimitSpeedData.getData();
      if (mMqttWifiStatusLimitSpeed == null) {
        return;
      }
      mCivgUploadSpeed.setContent(mMqttWifiStatusLimitSpeed.getUpSpeedLimit());
      mCivgDownloadSpeed.setContent(mMqttWifiStatusLimitSpeed.getDownSpeedLimit());
      updateLimitSpeedView(mMqttWifiStatusLimitSpeed);
    } else if (topic.equals(buildTopic("wifi_time_result"))) {
      // The offline schedule counts as loaded even if its payload cannot be parsed.
      mWifiTimeLoaded = true;
      handleOfflineResponse(message);
    }

  }

  private void handleMqttSetResult(String topic, String message) {
    // Result of a switch or limit change: result 1 is success. showSettingResult then updates the
    // switch that mControlType names; a payload that cannot be parsed only hides loading.
    if (topic.equals(buildTopic("set_wifi_control_result"))) {
      hideLoading();
      MBaseResultData baseResultData = parseResult(message);
      if (baseResultData == null) {
        return;
      }
      if (baseResultData != null && 1 == baseResultData.getResult()) {
        showSettingResult(true);
      } else {
        showSettingResult(false);
      }
    } else if (topic.equals(buildTopic("set_wifi_time_result"))) {
      // Posted for every message on this topic, before the payload is parsed; the same payload
      // then refreshes the rule list.
      EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.CHANGED_WIFI_OFF_TIME_SUCCESS));
      handleOfflineResponse(message);
    } else if (topic.equals(buildTopic("del_devices_result"))) {
      hideLoading();
      MBaseResultData baseResultData = parseResult(message);
      if (baseResultData == null) {
        return;
      }
      // A successful delete closes the screen; any other result only hides loading.
      if (baseResultData != null && 1 == baseResultData.getResult()) {
        finishActivity();
        showToastRes(R.string.delete_success);
      }
    }
  }

  //cType: 1:wifi开关，2:设置限速开关 3:智能限速
  private void sendControlRequest(int cType) {
    // Stored before the device check so that getSpeedText and showSettingResult see the type of
    // this request.
    mControlType = cType; //控制类型
    if (mDevice == null || TextUtils.isEmpty(mDevice.getDevId())) {
      return;
    }
    showLoading();
    //被点击的开关取反后提交，其余保持当前状态
    boolean isNetControl = mControlType == 1;
    boolean isSmartControl = mControlType == 3;
    int closeNetValue = mCisvCloseNet.getSwitchStatus();
    // Example: with the network switch at 1, type 1 sends visitSwitch 0; types 2 and 3 send the
    // current value unchanged.
    int visitSwitch = isNetControl ? (closeNetValue == 1 ? 0 : 1) : closeNetValue;
    int limitSwitch = mCisvLimitSpeed.getSwitchStatus();
    // Only type 2 inverts the limit switch. Example: limit on (1) sends 0 for type 2, while type 3
    // sends 1 because the switch was already turned on locally before saving.
    int mLimitSwitch = isSmartControl || isNetControl ? limitSwitch : (limitSwitch == 1 ? 0 : 1);

    getDeviceApi()
      .setSpeedLimit(
        mDevice.getDevId(),
        mLimitSwitch, //限速开关
        getSpeedText(mCivgUploadSpeed),  //上行
        getSpeedText(mCivgDownloadSpeed), //下行
        visitSwitch //开关
      )
      .compose(RxUtils.observableScheduler())
      .subscribe(new LoginRedirectObserver<BaseResponse>() {
        @Override
        public void onData(BaseResponse baseResponse) {
          // A successful HTTP answer leaves loading shown; the outcome and the switch change come
          // from the set_wifi_control_result message.
          if (!isSuccess(baseResponse)) {
            hideLoading();
            showSettingResult(false);
          }
        }

        @Override
        public void onFailure(Throwable throwable) {
          hideLoading();
          showSettingResult(false);
        }
      });
  }

  private String getSpeedText(CommonInfoViewGroup viewGroup) {
    // For types 2 and 3 with the limit switch off, the field is cleared and null is sent;
    // otherwise its text is sent, with empty text as "". With type 2 the switch is still on while
    // this runs, because it flips only when the result arrives.
    if ((mControlType == 2 || mControlType == 3) && !mCisvLimitSpeed.isSwitchChecked()) {
      viewGroup.setContent(null);
      return null;
    }
    return TextUtils.isEmpty(viewGroup.getContent()) ? "" : viewGroup.getContent();
  }

  /**
   * 获取设备订阅主题
   */
  private String getDeviceTopic() {
    // Without a device there is no topic to subscribe to.
    if (mDevice == null) {
      return null;
    }
    return TopicUtils.userPath("dev", mDevice.getDevId(), "#"); //#代表订阅该方向所有子topic
  }

  /**
   * 完整主题：dev/订阅终端id/订阅子主题
   */
  private String buildTopic(String subscribeTopic) {
    // Returns null without a device; topic.equals(null) is then false, so no handler matches.
    if (mDevice == null) {
      return null;
    }
    return TopicUtils.userPath("dev", mDevice.getDevId(), subscribeTopic);
  }

  private void handleOfflineResponse(String message) {
    ResponseMqttOffline mMqttOffline = parseResponse(message, ResponseMqttOffline.class);
    // A payload that cannot be parsed leaves both loading and the list untouched.
    if (mMqttOffline == null || mMqttOffline.getData() == null) {
      return;
    }
    hideLoading();
    MOnTimeOffline onTimeOffline = (MOnTimeOffline) mMqttOffline.getData();
    if (onTimeOffline == null) {
      return;
    }
    List<MMqttOfflineItem> mMqttOfflineItems = onTimeOffline.getList();
    // A null list is not stamped but still reaches updateOfflineList, which clears the shown
    // rules.
    if (mMqttOfflineItems != null) {
      bindOfflineItemIds(mMqttOfflineItems);
    }
    updateOfflineList(mMqttOfflineItems);
  }

  private void updateLimitSpeedView(MMqttWifiStatusLimitSpeed status) {
    // A value of 1 means on for both flags. The settings container is hidden while network access
    // is on, and the limit inputs are shown only while the limit is on.
    boolean isOpenLimitSpeed = status.getLimitSwitch() == 1;
    boolean isOpenNetVisit = status.getVisitSwitch() == 1;

    mCisvCloseNet.setSwitchStatus(isOpenNetVisit);
    mLlSettingContainer.setVisibility(isOpenNetVisit ? View.GONE : View.VISIBLE);
    mCisvLimitSpeed.setSwitchStatus(isOpenLimitSpeed);
    mLlLimitSpeedType.setVisibility(isOpenLimitSpeed ? View.VISIBLE : View.GONE);

  }

  private void showSettingResult(boolean isSuccess) {
    // After the toast, type 1 flips the network switch only on success and then matches the
    // settings container to it. Type 2 flips the limit switch on success and matches the inputs to
    // it either way. Type 3 only shows the toast.
    if (isSuccess) {
      showToastRes(R.string.setting_success);
    } else {
      showToastRes(R.string.setting_failed);
    }
    if (mControlType == 1) {
      boolean isOpenNetVisit = mCisvCloseNet.isSwitchChecked();
      if (isSuccess) {
        isOpenNetVisit = !isOpenNetVisit;
        mCisvCloseNet.setSwitchStatus(isOpenNetVisit);
      }
      mLlSettingContainer.setVisibility(mCisvCloseNet.getSwitchStatus() == 1 ? View.GONE : View.VISIBLE);
    } else if (mControlType == 2) {
      boolean isOpenLimitSpeed = mCisvLimitSpeed.isSwitchChecked();
      if (isSuccess) {
        isOpenLimitSpeed = !isOpenLimitSpeed;
        mCisvLimitSpeed.setSwitchStatus(isOpenLimitSpeed);
        mLlLimitSpeedType.setVisibility(isOpenLimitSpeed ? View.VISIBLE : View.GONE);
      } else {
        mLlLimitSpeedType.setVisibility(isOpenLimitSpeed ? View.VISIBLE : View.GONE);
      }
    }
  }

  private void updateOfflineList(List<MMqttOfflineItem> mMqttOfflineItems) {
    // The layout manager and adapter are created on the first call and reused afterwards.
    if (mLayoutManager == null) {
      mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
      mRecyclerView.setLayoutManager(mLayoutManager);
    }
    if (mDeviceAdapter == null) {
      mDeviceAdapter = new BaseRVAdapter(this);
      mDeviceAdapter.register(MMqttOfflineItem.class, new DeviceCustomizationOfflineHolder());
      mRecyclerView.setAdapter(mDeviceAdapter);
    }
    if (!CollectionUtils.isCollectionEmpty(mMqttOfflineItems)) {
      // At most six rules are shown, and the add entry is hidden once there are seven or more.
      // Example: 5 rules shows all five plus the entry; 8 rules shows the first six without it.
      if (mMqttOfflineItems.size() < 7) {
        mCisvByUser.setVisibility(View.VISIBLE);
        mDeviceAdapter.setData(mMqttOfflineItems);
      } else { //最多只显示6条
        mCisvByUser.setVisibility(View.GONE);
        mDeviceAdapter.setData(mMqttOfflineItems.subList(0, 6));
      }
    } else {
      // An empty or null list clears the adapter's data in place and shows the add entry again.
      if (mDeviceAdapter.getDataList() != null) {
        mDeviceAdapter.getDataList().clear();
        mDeviceAdapter.notifyDataSetChanged();
      }
      mCisvByUser.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onSwitchChanged(
    Switch which,
    boolean isChecked,
    MMqttOfflineItem mMqttOfflineItem
  ) {
    // Called by an offline list row when its switch is toggled.
    LogUtil.logWarn("ISwitchViewListener: ", isChecked + "  " + mMqttOfflineItem.getWifiSwitchName());
    requestWifiSwitch(isChecked, mMqttOfflineItem, which);
  }

  //控制生效的设备开关
  private void requestWifiSwitch(
    boolean isChecked,
    MMqttOfflineItem mMqttOfflineItem,
    Switch which
  ) {
    // Sends the rule's stored fields unchanged except for the on/off flag. On success loading
    // stays shown until a set_wifi_time_result message with data reaches handleOfflineResponse; a
    // failure shows the error state.
    if (mDevice == null || mMqttOfflineItem == null) {
      return;
    }
    showLoading();
    getDeviceApi()
      .setWifiTime(
        mDevice.getDevId(),
        "U",
        mMqttOfflineItem.getWifiSwitchId(),
        mMqttOfflineItem.getWifiSwitchName(),
        mMqttOfflineItem.getWifiSwitchMode(),
        isChecked ? 1 : 0, //开关
        mMqttOfflineItem.getWifiSwitchDay(),
        mMqttOfflineItem.getOffWifiStartTime(),
        mMqttOfflineItem.getOffWifiEndTime()
      )
      .compose(RxUtils.observableScheduler())
      .subscribe(new LoginRedirectObserver<BaseResponse>() {
        @Override
        public void onData(BaseResponse baseResponse) {
          if (!isSuccess(baseResponse)) {
            showError();
          }
        }

        @Override
        public void onFailure(Throwable throwable) {
          showError();
        }
      });
  }

  private void bindOfflineItemIds(List<MMqttOfflineItem> mMqttOfflineItems) {
    // Overwrites each rule's id with the device id in place, the same id set on a new rule built
    // by the add entry.
    for (int i = 0; i < mMqttOfflineItems.size(); i++) {
      mMqttOfflineItems.get(i).setId(mDevice.getDevId());
    }
  }

}
