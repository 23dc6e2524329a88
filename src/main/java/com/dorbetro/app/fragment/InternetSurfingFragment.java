/*
 * Drives the router's internet-access and WiFi settings screen. Three rows open the wan1
 * connection setting screens, a fourth opens the senior screen for wan2, a switch toggles
 * dual-band mode, and a container holds one row per WiFi network. Requests go out through WifiApi,
 * but the WiFi rows are drawn and flipped only when matching results arrive over MQTT: onMessage
 * caches wifiSettingData and redraws, or flips the row whose id the result names. Rows are
 * WifiSettingHolder views in mLlWifiTypeContainer, found through each row view's tag, and they
 * report edits back through the listener interfaces this fragment implements.
 */
package com.dorbetro.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.DialNetSettingActivity;
import com.dorbetro.app.activity.DynamicIPSettingActivity;
import com.dorbetro.app.activity.InternetSurfingSeniorSettingActivity;
import com.dorbetro.app.activity.StaticIpAddressActivity;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.callback.OnLabelValueListener;
import com.dorbetro.app.callback.OnWifiSwitchListener;
import com.dorbetro.app.callback.TaskControl;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.holders.WifiSettingHolder;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.MWifiSettingData;
import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttWifiSetting;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;

import java.util.List;

/**
 * OnLabelValueListener and OnWifiSwitchListener receive edits from the WiFi rows. TaskControl lets
 * outside code end a pending save as failed.
 */
public class InternetSurfingFragment extends MQTTBaseScrollFragment<BaseResponse> implements OnLabelValueListener, TaskControl, OnWifiSwitchListener {
    @Bind(R.id.civg_auto_ip)
    CommonInfoViewGroup mCivgAutoIp;
    @Bind(R.id.civg_assig_ip)
    CommonInfoViewGroup mCivgAssigIp;
    @Bind(R.id.civg_dell_net)
    CommonInfoViewGroup mCivgDellNet;
    @Bind(R.id.civg_senior_setting)
    CommonInfoViewGroup mCivgSeniorSetting;
    @Bind(R.id.civg_double_hz)
    CommonInfoSwitchView mCivgDoubleHz;
    @Bind(R.id.ll_wifi_type_container)
    LinearLayout mLlWifiTypeContainer;
    /**
     * Latest settings from a status-200 MQTT result. Null until the first one arrives, and
     * showWifiSettings draws nothing while it is null.
     */
    private MWifiSettingData wifiSettingData;

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_net_surfing_setting;
    }


    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setCanRefresh(false);
        bindRowClicks();
    }

    @Override
    protected Observable<BaseResponse> createDataObservable() {
        // No request is built without a unique code, and the base class receives null in that
        // case. The WiFi rows are rendered only from MQTT messages in onMessage, never from this
        // response.
        if (TopicUtils.isUniqueCodeEmpty()) return null;
        return getWifiApi().getWifiSetting(MmkvStore.getCurrentRouterId(), "wan1");
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.net_surfing_setting);
    }

    @Override
    protected void showFailed() {
        // A failed request still switches to the content state, so the setting rows stay reachable
        // while MQTT results are awaited.
        showSuccess();
    }

    private void bindRowClicks() {
        mCivgAssigIp.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The three connection rows all pass wan1, the same WAN whose connectCategory
                // onMessage shows on these rows.
                StaticIpAddressActivity.start(asBaseView(), "wan1");
            }
        });
        mCivgAutoIp.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DynamicIPSettingActivity.start(asBaseView(), "wan1");
            }
        });
        mCivgDellNet.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialNetSettingActivity.start(asBaseView(), "wan1");
            }
        });
        mCivgSeniorSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the other rows, the senior screen is opened for wan2 and started from the
                // context rather than the base view.
                InternetSurfingSeniorSettingActivity.start(getContext(), "wan2");
            }
        });
        mCivgDoubleHz.setSwitchOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                toggleDualBand();
            }
        });
    }

    // 切换双频合一开关
    private void toggleDualBand() {
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        // The requested value is the inverse of what the switch reports at click time: a checked
        // switch sends 0, an unchecked one sends 1. A successful reply changes nothing here; the
        // display follows the next dual-freq or setting message.
        boolean isOn = !mCivgDoubleHz.isSwitchChecked();
        getWifiApi()
                .setDualBandSwitch(MmkvStore.getCurrentRouterId(), isOn ? 1 : 0)
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse response) {
                        if (!isSuccess(response)) {
                            showError();
                            // close is false, so only the container's visibility is recomputed
                            // from the switch's current state and the switch itself is left as it
                            // is.
                            updateDoubleHzVisibility(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                        updateDoubleHzVisibility(false);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is handled, and a result without data is ignored. A missing
        // surfing_type gives 0, which matches no case in updateNetWayDisplay, so the rows keep
        // their current marking.
        if (requestCode == 100) {
            if (data == null) return;
            int wanType = data.getIntExtra("surfing_type", 0);
            updateNetWayDisplay(wanType);
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        // Every topic comes from getResultKey, so onMessage can compare incoming topics against
        // the same keys. With no user id, all five are empty strings.
        return new String[]{
                getResultKey("wifi_dual_freq_result"),
                getResultKey("wifi_hide_result"),
                getResultKey("wifi_switch_result"),
                getResultKey("wifi_set_result"),
                getResultKey("wifi_setting_result")
        };
    }

    @Override
    public void pauseTask() {

    }

    /**
     * Brings the rows in mLlWifiTypeContainer in line with the cached settings, reusing rows by
     * index. In dual-band mode a single row shows getDualFreq and every other row is hidden.
     * Otherwise there is one row per entry of getWiFi2G5G: missing rows are created and surplus
     * rows hidden. Rows are never removed, only hidden, so their holders are reused on the next
     * message.
     */
    private void showWifiSettings() {
        if (wifiSettingData == null) {
            return;
        }
        // Only the value 1 counts as dual-band on; any other value shows the per-band list.
        boolean isOpenDoubleHz = 1 == wifiSettingData.getDualFreqOnOff();
        int childCount = mLlWifiTypeContainer.getChildCount();

        mCivgDoubleHz.setSwitchStatus(isOpenDoubleHz);
        if (isOpenDoubleHz) {
            MWifiSettingItemData dualFreq = wifiSettingData.getDualFreq();
            // An existing first row is reused for the merged network rather than a new one being
            // added.
            if (childCount >= 1) {
                applyToFirstHolder(dualFreq);
                if (childCount > 1) {
                    // Rows after the first are hidden, not removed, so switching dual-band off
                    // later can show them again.
                    for (int i = 1; i < mLlWifiTypeContainer.getChildCount(); i++) {
                        View view = mLlWifiTypeContainer.getChildAt(i);
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // With an empty container, the first row is created, wired to this fragment's
                // callbacks and inserted at index 0.
                WifiSettingHolder holder = new WifiSettingHolder(mLlWifiTypeContainer);
                holder.bindListener(this);
                holder.setData(dualFreq);
                mLlWifiTypeContainer.addView(holder.itemView, 0);
            }
        } else {
            List<MWifiSettingItemData> wiFi2G5G = wifiSettingData.getWiFi2G5G();
            // A null or empty list returns before touching any row, so whatever rows were showing,
            // including a dual-band row, stay as they were.
            if (CollectionUtils.isCollectionEmpty(wiFi2G5G)) return;
            int size = wiFi2G5G.size();
            if (childCount >= 1) {
                applyToFirstHolder(wiFi2G5G.get(0));

                // Example with 1 row and 2 entries: index 0 is rebound and shown again, and index
                // 1 gets a new holder inserted at position 1. With equal counts, every row is
                // rebound and none is created.
                if (size >= childCount) {
                    for (int i = 0; i < size; i++) {
                        if (i <= childCount - 1) {
                            View child = mLlWifiTypeContainer.getChildAt(i);
                            WifiSettingHolder holder = findHolderByView(child);
                            holder.setData(wiFi2G5G.get(i));
                            child.setVisibility(View.VISIBLE);
                        } else {
                            WifiSettingHolder holder = new WifiSettingHolder(mLlWifiTypeContainer);
                            holder.bindListener(this);
                            int position = i;
                            holder.setData(wiFi2G5G.get(position));
                            mLlWifiTypeContainer.addView(holder.itemView, position);
                        }
                    }
                } else {
                    // Fewer entries than rows: trailing rows are hidden from the end. For example,
                    // 3 rows and 2 entries hides only index 2. The leading rows are rebound and shown.
                    for (int i = 1; i < size; i++) {
                        View child = mLlWifiTypeContainer.getChildAt(i);
                        WifiSettingHolder holder = findHolderByView(child);
                        holder.setData(wiFi2G5G.get(i));
                        child.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < childCount - size; i++) {
                        mLlWifiTypeContainer.getChildAt(childCount - 1 - i).setVisibility(View.GONE);
                    }
                }
            } else {
                // No rows yet: one holder per entry, added in list order so that row index equals
                // entry index.
                for (int i = 0; i < size; i++) {
                    WifiSettingHolder holder = new WifiSettingHolder(mLlWifiTypeContainer);
                    holder.bindListener(this);
                    holder.setData(wiFi2G5G.get(i));
                    mLlWifiTypeContainer.addView(holder.itemView, i);
                }
            }
        }
    }

    /**
     * Scans every row, hidden ones included, and returns the first holder whose data id equals id.
     * It returns null for an empty id or when nothing matches.
     */
    private WifiSettingHolder findHolderById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        int childCount = mLlWifiTypeContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                Object tag = mLlWifiTypeContainer.getChildAt(i).getTag();
                if (tag != null && tag instanceof WifiSettingHolder) {
                    WifiSettingHolder holder = (WifiSettingHolder) tag;
                    if (id.equals(holder.getData().getId())) {
                        return holder;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void resumeTask() {
        // Ends a pending save as failed: the loading state is hidden and the save-failed retry
        // toast is shown.
        hideLoading();
        showToast("保存失败，请重试");
    }

    /**
     * 根据双频开关状态更新列表显示
     *
     * @param close 是否同时切换开关状态
     */
    private void updateDoubleHzVisibility(boolean close) {
        // In both branches the container ends up hidden when the switch is checked and shown when
        // it is unchecked. Example with close false and the switch checked: opened is false, so
        // the container is GONE. With close true, the switch is first set to the inverse and the
        // same rule applies to the new state.
        boolean opened = !mCivgDoubleHz.isSwitchChecked();
        if (close) {
            mCivgDoubleHz.setSwitchStatus(opened);
            mLlWifiTypeContainer.setVisibility(opened ? View.GONE : View.VISIBLE);
        } else {
            mLlWifiTypeContainer.setVisibility(!opened ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onLabelValue(MCommonLabelValue commonLabelValue, String id) {
        int childCount = mLlWifiTypeContainer.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = mLlWifiTypeContainer.getChildAt(i);
                if (view == null
                        || view.getVisibility() != View.VISIBLE) continue;
                Object tag = view.getTag();
                if (tag != null && tag instanceof WifiSettingHolder) {
                    WifiSettingHolder holder = (WifiSettingHolder) tag;
                    MWifiSettingItemData data = holder.getData();
                    if (!TextUtils.isEmpty(id)
                            && !TextUtils.isEmpty(data.getId())
                            && id.equals(data.getId())) {
                        holder.setEncryptLabelValue(commonLabelValue);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        // Topics are checked before comparing, so a null or empty topic never matches an empty
        // result key.
        if (TextUtils.isEmpty(topic)) return;
        // Both results carry the full settings and are handled the same way.
        if (topic.equals(getResultKey("wifi_setting_result"))
                || topic.equals(getResultKey("wifi_dual_freq_result"))) {
            ResponseMqttWifiSetting response = parseResponse(message, ResponseMqttWifiSetting.class);
            // Only status "200" hides the loading state and replaces the cache. Any other status
            // leaves both untouched.
            if (response != null && "200".equals(response.getStatus())) {
                hideLoading();
                // The cache is replaced before the null check, so a 200 reply without data clears
                // it.
                this.wifiSettingData = response.getData();
                if (wifiSettingData != null) {
                    showWifiSettings();
                    // The connection rows only reflect wan1 settings; settings for another WAN
                    // still redraw the WiFi rows.
                    if ("wan1".equals(wifiSettingData.getWanType())) {
                        updateNetWayDisplay(wifiSettingData.getConnectCategory());
                    }
                }
            }
        } else if (topic.equals(getResultKey("wifi_set_result"))) {
            MBaseResultData data = parseResult(message);
            if (data != null) {
                hideLoading();
                // A result of 1 is treated as success, and the matching row then commits its
                // edited view values into its data. A non-empty message from the device is shown
                // in preference to the generic saved or failed text.
                boolean empty = data.getResult() == 1;
                if (empty) {
                    WifiSettingHolder holder = findHolderById(data.getId());
                    if (holder != null) {
                        holder.saveViewToData();
                    }
                }
                if (!TextUtils.isEmpty(data.getResultMsg())) {
                    showToast(data.getResultMsg());
                } else {
                    showToastRes(empty ? R.string.save_success : R.string.save_failed);
                }
            }
        } else if (topic.equals(getResultKey("wifi_switch_result"))) {
            MBaseResultData data = parseResult(message);
            if (data != null) {
                hideLoading();
                String id = data.getId();
                // On success the row's switch is flipped from its current local state, because the
                // message carries only an id and a result code, not the new value.
                boolean empty = data.getResult() == 1;
                if (empty) {
                    toggleSwitchState(id);
                }
            }
        } else if (topic.equals(getResultKey("wifi_hide_result"))) {
            MBaseResultData data = parseResult(message);
            if (data != null) {
                hideLoading();
                String id = data.getId();
                // Same pattern as the switch result, flipping the matching row's hidden flag
                // instead.
                boolean empty = data.getResult() == 1;
                if (empty) {
                    toggleHiddenState(id);
                }
            }
        }
    }

    /**
     * Sends the on/off request for one WiFi entry, with true sent as 1, along with its id and
     * category. It returns before showing loading if data is null or there is no unique code. A
     * successful reply changes nothing here; the row flips on the wifi_switch_result message.
     */
    private void saveWifiSwitch(Switch switcher, ViewGroup container, MWifiSettingItemData data, boolean isSwitcherOn) {
        if (data == null) return;
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getWifiApi()
                .setWifiSwitch(data.getId(), MmkvStore.getCurrentRouterId(),
                        isSwitcherOn ? 1 : 0, data.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse response) {
                        if (!isSuccess(response)) {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }
                });
    }

    @Override
    public void onWifiSwitchChanged(Switch wifiSwitch, ViewGroup container, MWifiSettingItemData wifiItemData, boolean isSwitchOn) {
        saveWifiSwitch(wifiSwitch, container, wifiItemData, isSwitchOn);
    }

    @Override
    public void onWifiSwitchToggled(Switch wifiSwitch, MWifiSettingItemData wifiItemData, boolean isChecked) {
        if (wifiItemData == null) return;
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getWifiApi()
                .setWifiHidden(wifiItemData.getId(), MmkvStore.getCurrentRouterId(),
                        isChecked ? 1 : 0, wifiItemData.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse response) {
                        if (!isSuccess(response)) {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showError();
                    }
                });
    }

    /**
     * A missing or unmatched id leaves every row unchanged.
     */
    private void toggleSwitchState(String id) {
        WifiSettingHolder holder = findHolderById(id);
        if (holder != null) {
            holder.setWifiEnabled(!holder.isWifiEnabled());
        }
    }

    private void toggleHiddenState(String id) {
        WifiSettingHolder holder = findHolderById(id);
        if (holder != null) {
            holder.setHideWifi(!holder.isHideWifi());
        }
    }

    /**
     * Builds the MQTT topic for a result name under the current user's path. With no user id it
     * returns an empty string.
     */
    private String getResultKey(String method) {
        if (TopicUtils.isUserIdEmpty()) return "";
        return TopicUtils.userPath(new String[]{method});
    }

    /**
     * Makes row 0 visible and rebinds it with data if it carries a holder tag. An empty container
     * is left as is.
     */
    private void applyToFirstHolder(MWifiSettingItemData data) {
        if (mLlWifiTypeContainer.getChildCount() >= 1) {
            View child = mLlWifiTypeContainer.getChildAt(0);
            child.setVisibility(View.VISIBLE);
            if (child != null) {
                Object tag = child.getTag();
                if (tag != null && tag instanceof WifiSettingHolder) {
                    WifiSettingHolder holder = (WifiSettingHolder) tag;
                    holder.setData(data);
                }
            }
        }
    }

    /**
     * Returns the holder stored as the view's tag, or null for a null view or a tag of another
     * type.
     */
    private WifiSettingHolder findHolderByView(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof WifiSettingHolder) {
                return (WifiSettingHolder) tag;
            }
        }
        return null;
    }

    /**
     * Marks exactly one row with the current-way text and clears the other two: 1 marks auto IP, 2
     * assigned IP, 3 dial-up. Any other value leaves all three rows unchanged.
     */
    private void updateNetWayDisplay(int wanType) {
        String wanTypeName = getString(R.string.current_net_way);
        switch (wanType) {
            case 1:
                mCivgAssigIp.setContent("");
                mCivgDellNet.setContent("");
                mCivgAutoIp.setContent(wanTypeName);
                break;
            case 2:
                mCivgAssigIp.setContent(wanTypeName);
                mCivgDellNet.setContent("");
                mCivgAutoIp.setContent("");
                break;
            case 3:
                mCivgAssigIp.setContent("");
                mCivgDellNet.setContent(wanTypeName);
                mCivgAutoIp.setContent("");
                break;
        }
    }
}
