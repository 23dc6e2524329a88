/*
 * Screen for the current router's guest Wi-Fi settings. Its initial request is
 * WifiApi.getGuestWifi, and the results of load, set, hide and switch actions arrive as MQTT
 * messages on four user topics, handled in onMessage. Changes made in the WifiSettingHolder come
 * back through the listener interfaces: the enable switch and the hide toggle each start loading
 * and send an HTTP request, and the matching MQTT result then hides loading and flips the holder's
 * state on success. The holder is created only when a guest_wifi_result message carries data, and
 * it is reused afterwards.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.VisitorWifiDevicesListActivity;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.callback.OnLabelValueListener;
import com.dorbetro.app.callback.OnWifiSwitchListener;
import com.dorbetro.app.callback.StateMarker;
import com.dorbetro.app.callback.TaskControl;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.holders.WifiSettingHolder;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.app.models.response.ResponseVisitorData;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;

public class VisitorWifiFragment extends MQTTBaseScrollFragment
        implements StateMarker, OnWifiSwitchListener, TaskControl, OnLabelValueListener {

    @Bind(R.id.ll_visitor_container)
    LinearLayout mLlVisitorContainer;

    /**
     * Single holder for the guest network; null until the first guest_wifi_result with data, and
     * every later message updates this same instance.
     */
    private WifiSettingHolder wifiHolder;

    private void ensureWifiHolder() {
        // A container with more than one child is emptied; with zero or one child it is left as it
        // is.
        if (mLlVisitorContainer.getChildCount() > 1) mLlVisitorContainer.removeAllViews();
        if (wifiHolder == null) {
            wifiHolder = new WifiSettingHolder(mLlVisitorContainer);
            wifiHolder.bindListener(this);
            mLlVisitorContainer.addView(wifiHolder.itemView);
        }
    }

    @Override
    public void pauseTask() {
    }

    @Override
    public void resumeTask() {
        hideLoading();
        showToast("保存失败，请重试");
    }

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class);
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_visitor_wifi_layout;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // This screen cannot be refreshed by pulling.
        setCanRefresh(false);
    }

    protected void handleResponse(BaseResponse response) {
        // super.onResult is called directly because onResult is overridden to route here, and
        // calling it plainly would loop forever.
        super.onResult((BaseModel) response);
        if (!isSuccess(response)) {
            showError();
        }
    }

    @Override
    protected Observable createDataObservable() {
        // Without a unique code no request is built, and null is returned to the base class.
        if (TopicUtils.isUniqueCodeEmpty()) return null;
        return getWifiApi().getGuestWifi(MmkvStore.getCurrentRouterId());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.visitor_wifi_setting);
            toolbar.addTextMenuItem(getString(R.string.visitor_devices), new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    VisitorWifiDevicesListActivity.Companion.start(asBaseView());
                }
            });
        }
    }

    @Override
    protected void showFailed() {
        // showFailed is redirected to showSuccess, so a failed load shows the same state as a
        // successful one.
        showSuccess();
    }

    @Override
    protected void onResult(BaseModel m) {
        handleResponse((BaseResponse) m);
    }

    @Override
    public String[] getSubscribeTopics() {
        // With no user id, null is returned and nothing is subscribed; the four topic names must
        // match the strings compared in onMessage.
        if (TopicUtils.isUserIdEmpty()) return null;
        return new String[]{
                TopicUtils.userPath("guest_wifi_result"),
                TopicUtils.userPath("wifi_set_result"),
                TopicUtils.userPath("wifi_hide_result"),
                TopicUtils.userPath("wifi_switch_result")
        };
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        // Each branch below parses the message for its topic and returns early on a parse failure,
        // before hideLoading, so the indicator stays on.
        if (TextUtils.isEmpty(topic)) return;

        if (topic.equals(TopicUtils.userPath("guest_wifi_result"))) {
            ResponseVisitorData visitorData = parseResponse(message, ResponseVisitorData.class);
            if (visitorData == null) return;
            hideLoading();
            MWifiSettingItemData itemData = visitorData.getData();
            if (itemData == null) return;
            ensureWifiHolder();
            if (wifiHolder != null) wifiHolder.setData(itemData);
        } else if (topic.equals(TopicUtils.userPath("wifi_set_result"))) {
            MBaseResultData baseResultData = parseResult(message);
            if (baseResultData == null) return;
            hideLoading();
            // Only a result of exactly 1 counts as success; any other value is a failure.
            boolean isSuccess = baseResultData.getResult() == 1;
            if (isSuccess) {
                if (wifiHolder != null) wifiHolder.saveViewToData();
            }
            // A non-empty server message takes priority over the local success or failure strings.
            if (!TextUtils.isEmpty(baseResultData.getResultMsg())) {
                showToast(baseResultData.getResultMsg());
            } else {
                if (isSuccess) showToastRes(R.string.save_success);
                else showToastRes(R.string.save_failed);
            }
        } else if (topic.equals(TopicUtils.userPath("wifi_hide_result"))) {
            MBaseResultData baseResultData = parseResult(message);
            if (baseResultData == null) return;
            hideLoading();
            boolean isSuccess = baseResultData.getResult() == 1;
            if (isSuccess && wifiHolder != null) {
                // The message carries no new value, so the holder's current hidden flag is
                // inverted; each successful result flips it once.
                boolean originHideWifi = wifiHolder.isHideWifi();
                wifiHolder.setHideWifi(!originHideWifi);
            }
        } else if (topic.equals(TopicUtils.userPath("wifi_switch_result"))) {
            MBaseResultData baseResultData = parseResult(message);
            if (baseResultData == null) return;
            hideLoading();
            boolean isSuccess = baseResultData.getResult() == 1;
            if (isSuccess && wifiHolder != null) {
                // Same inversion as the hide branch, applied to the enabled flag.
                boolean originWifiEnabled = wifiHolder.isWifiEnabled();
                wifiHolder.setWifiEnabled(!originWifiEnabled);
            }
        }
    }

    @Override
    public void onWifiSwitchChanged(Switch aSwitch, ViewGroup parent, MWifiSettingItemData itemData, boolean isChecked) {
        // aSwitch and parent are not used; only the item and the new checked state are passed on.
        updateWifiSwitch(itemData, isChecked);
    }

    @Override
    public void onWifiSwitchToggled(Switch aSwitch, MWifiSettingItemData itemData, boolean isChecked) {
        // Returns silently when there is no item or no unique code, before any loading indicator
        // is shown.
        if (itemData == null) return;
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        // isChecked is sent as 1 or 0. A successful reply hides nothing here; loading is cleared
        // by the wifi_hide_result branch of onMessage.
        getWifiApi()
                .setWifiHidden(itemData.getId(), MmkvStore.getCurrentRouterId(), isChecked ? 1 : 0, itemData.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse m) {
                        if (!isSuccess(m)) showError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }
                });

    }

    @Override
    public void onLabelValue(MCommonLabelValue labelValue, String targetTag) {
        // targetTag is ignored, so every label value that arrives is applied as the holder's
        // encryption choice.
        if (wifiHolder != null) wifiHolder.setEncryptLabelValue(labelValue);
    }

    /**
     * Works like onWifiSwitchToggled but calls setWifiSwitch, sending 1 for enabled and 0 for
     * disabled; the holder's state changes only later, in the wifi_switch_result branch.
     */
    private void updateWifiSwitch(MWifiSettingItemData itemData, boolean isEnabled) {
        if (itemData == null) return;
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getWifiApi()
                .setWifiSwitch(itemData.getId(), MmkvStore.getCurrentRouterId(), isEnabled ? 1 : 0, itemData.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse m) {
                        if (!isSuccess(m)) showError();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }
                });
    }
}
