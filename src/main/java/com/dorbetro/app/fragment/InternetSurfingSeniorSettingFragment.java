/*
 * Shows the senior internet settings for the WAN named by the hosting activity's wanType extra.
 * Three rows open the static IP, dynamic IP and dial-up screens for that WAN. The row marked as
 * the current way follows MQTT setting results. wanType is read in onInitViews, and clicks and the
 * settings request use whatever value the field holds when they run.
 */
package com.dorbetro.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.DialNetSettingActivity;
import com.dorbetro.app.activity.DynamicIPSettingActivity;
import com.dorbetro.app.activity.StaticIpAddressActivity;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.models.MWifiSettingData;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttWifiSetting;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;

import rx.Observable;

public class InternetSurfingSeniorSettingFragment extends MQTTBaseScrollFragment<BaseResponse> {
    @Bind(R.id.tv_senior_title)
    TextView mTvSeniorTitle;
    @Bind(R.id.civg_auto_ip)
    CommonInfoViewGroup mCivgAutoIp;
    @Bind(R.id.civg_assig_ip)
    CommonInfoViewGroup mCivgAssigIp;
    @Bind(R.id.civg_dell_net)
    CommonInfoViewGroup mCivgDellNet;
    /**
     * Read from the hosting activity's intent; it stays null when the extra is absent, and is
     * passed to the request and to every setting screen.
     */
    private String wanType;

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_internet_sufing_senior_setting_layout;
    }


    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class);
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        // Without an activity or intent, wanType stays null.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Intent intent = getActivity().getIntent();
            wanType = intent.getStringExtra("wanType");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        bindWanTypeClicks();
    }

    @Override
    protected Observable<BaseResponse> createDataObservable() {
        // No request is built without a unique code, and the base class receives null instead.
        if (TopicUtils.isUniqueCodeEmpty()) return null;
        return getWifiApi()
                .getWifiSetting(MmkvStore.getCurrentRouterId(), wanType);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The title is set only when a toolbar exists.
        if (toolbar != null) {
            toolbar.setTitle(R.string.senior_setting);
        }
    }

    private void bindWanTypeClicks() {
        mCivgAssigIp.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // wanType is read when the row is clicked, not when the listener is created.
                StaticIpAddressActivity.start(asBaseView(), wanType);
            }
        });
        mCivgAutoIp.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DynamicIPSettingActivity.start(asBaseView(), wanType);
            }
        });
        mCivgDellNet.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DialNetSettingActivity.start(asBaseView(), wanType);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same handling as the main screen: only request code 100, and a missing surfing_type of 0
        // leaves the rows unchanged.
        if (requestCode == 100) {
            if (data == null) return;
            int wanType = data.getIntExtra("surfing_type", 0);
            updateNetWayDisplay(wanType);
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        // Only setting results are subscribed; with no user id the single topic is an empty
        // string.
        return new String[]{getResultKey("wifi_setting_result")};
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    private String getResultKey(String method) {
        if (TopicUtils.isUserIdEmpty()) return "";
        return TopicUtils.userPath(new String[]{method});
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        // Unlike the main screen, topic is not checked for null or empty before this comparison.
        if (topic.equals(getResultKey("wifi_setting_result"))) {
            ResponseMqttWifiSetting response = parseResponse(message, ResponseMqttWifiSetting.class);
            if (response != null && "200".equals(response.getStatus())) {
                hideLoading();
                MWifiSettingData wifiSettingData = response.getData();
                if (wifiSettingData != null) {
                    // Only wan2 settings mark a row, whatever wanType this screen was opened with.
                    // A status other than "200" leaves the loading state shown.
                    if ("wan2".equals(wifiSettingData.getWanType())) {
                        updateNetWayDisplay(wifiSettingData.getConnectCategory());
                    }
                }
            }
        }
    }

    /**
     * 更新当前上网方式的显示
     *
     * @param wanType 上网方式
     */
    private void updateNetWayDisplay(int wanType) {
        String wanTypeName = getString(R.string.current_net_way);
        // Example: category 2 puts the current-way text on the assigned IP row and clears the
        // other two. Values other than 1, 2 or 3 change nothing.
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
