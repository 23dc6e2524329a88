/*
 * Shows the router's Wi-Fi timed on/off rules as a list under a wave-animation header. loadData
 * and switch toggles send HTTP requests whose responses only report errors. The rule list itself
 * arrives over MQTT on wifi_timed_result, or on wifi_time_result or a
 * CHANGED_WIFI_OFF_TIME_SUCCESS event tag, and replaces the adapter's data. The toolbar's add item
 * opens the timing editor with a new, switched-on rule.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterAndDeviceWifiTimingActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.FlagMarker;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.DeviceCustomizationOfflineHolder;
import com.dorbetro.app.holders.WaveAnimationHolder;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.app.models.MOnTimeOffline;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttOffline;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;

import java.util.List;

public class WifiOnTimeOnOffFragment extends MQTTBaseListFragment implements DeviceCustomizationOfflineHolder.SwitchChangeListener, FlagMarker
{
    /**
     * Header view holder, rebuilt by initWaveView and cleared in onDestroyView.
     */
    private WaveAnimationHolder holder;

    private void initWaveView()
    {
        // Old children are removed first so a repeated init does not stack a second header.
        if (mLlWaveViewContainer.getChildCount() > 0) mLlWaveViewContainer.removeAllViews();
        holder = new WaveAnimationHolder(mLlWaveViewContainer);
        holder.bindListener(this);
        holder.setData("on_time_on_off");
        mLlWaveViewContainer.addView(holder.itemView);
    }

    private RouterApi getWifiApi()
    {
        return ApiClient.createService(RouterApi.class);
    }

    /**
     * Each MMqttOfflineItem row is drawn by a DeviceCustomizationOfflineHolder, which reports
     * toggles back through onSwitchChanged.
     */
    @Override public void initAdapter()
    {
        adapter.register(MMqttOfflineItem.class, new DeviceCustomizationOfflineHolder());
    }

    @Override protected int getLayoutResId()
    {
        return R.layout.fragment_wifi_ontime_on_off_layout;
    }

    /**
     * Overrides the base loadData without calling it, so counters are not reset and no connect is
     * attempted here. It waits for loadEnabled, which the base sets on connect success. A
     * successful reply leaves the loading shown until the MQTT list arrives or the base countdown
     * hides it.
     */
    @Override protected void loadData()
    {
        if (!loadEnabled) return;
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getWifiApi().getWifiTimeSetting(MmkvStore.getCurrentRouterId())
                    .compose(RxUtils.observableScheduler())
                    .subscribe(new LoginRedirectObserver<BaseResponse>()
                    {
                        @Override public void onData(BaseResponse baseResponse)
                        {
                            if (!isSuccess(baseResponse)) hideLoading();
                        }

                        @Override public void onFailure(Throwable throwable)
                        {
                            hideLoading();
                            showFailed();
                        }
                    });
    }

    @Bind(R.id.ll_wave_view_container) LinearLayout mLlWaveViewContainer;
    @Bind(R.id.ll_title_container) LinearLayout mLlTitleContainer;

    /**
     * Refresh and load-more are off because each MQTT message carries the whole list.
     */
    @Override protected void onInitData()
    {
        super.onInitData();
        setCanRefresh(false);
        setLoadMoreEnabled(false);
        initWaveView();
    }

    @Override protected void initToolbar()
    {
        super.initToolbar();
        if (toolbar != null)
        {
            toolbar.setTitle(R.string.wifi_on_time_on_off);
            toolbar.createTextMenuItem(getString(R.string.add), 20, provideResources().getColor(R.color.common_app_black), new DebouncedClickListener()
            {
                @Override public void onDebouncedClick(View v)
                {
                    MMqttOfflineItem item = new MMqttOfflineItem();
                    item.setWifiSwitchDay("0000000");
                    // the editor sends the item's switch with the new rule: a new rule starts switched on
                    item.setWifiSwitch(1);
                    RouterAndDeviceWifiTimingActivity.start(asBaseView(), item, 1);
                }
            });
        }
    }

    /**
     * Recycles the header views and releases the holder after the base view teardown.
     */
    @Override public void onDestroyView()
    {
        super.onDestroyView();
        if (mLlWaveViewContainer.getChildCount() > 0) ScreenUtils.recycleViewGroup(mLlWaveViewContainer);
        if (holder != null)
        {
            holder.clear();
            holder = null;
        }
    }

    @Override public void onEventMainThread(MEventBusEntity event)
    {
        super.onEventMainThread(event);
        switch (event.getEventBusType())
        {
            case CHANGED_WIFI_OFF_TIME_SUCCESS:
                // Only String tags are parsed; other tag types are ignored.
                Object tag = event.getTag();
                if (tag != null && tag instanceof String)
                {
                    handleOffTimeResponse((String) tag);
                }
                break;
        }
    }

    /**
     * Without a user id no topics are returned, so the base subscribes to nothing.
     */
    @Override public String[] getSubscribeTopics()
    {
        if (!TopicUtils.isUserIdEmpty()) return new String[]{
                TopicUtils.userPath(new String[]{"wifi_timed_result"}), TopicUtils.userPath(new String[]{"wifi_time_result"}),
        };
        return null;
    }

    @Override public void onMessage(String topic, String message)
    {
        super.onMessage(topic, message);
        if (TextUtils.isEmpty(topic)) return;

        // Topics are matched against the full user path. Here any parsed response hides loading,
        // but only one with data shows success and replaces the list.
        if (topic.equals(TopicUtils.userPath(new String[]{"wifi_timed_result"})))
        {
            ResponseMqttOffline baseResponse = parseResponse(message, ResponseMqttOffline.class);
            if (baseResponse != null)
            {
                hideLoading();
                MOnTimeOffline mOnTimeOffline = (MOnTimeOffline) baseResponse.getData();
                if (mOnTimeOffline != null)
                {
                    showSuccess();
                    List<MMqttOfflineItem> list = mOnTimeOffline.getList();
                    adapter.setData(list);
                }
            }
        }
        else if (topic.equals(TopicUtils.userPath(new String[]{"wifi_time_result"})))
        {
            handleOffTimeResponse(message);
        }
    }

    /**
     * Unlike the wifi_timed_result branch, it hides loading only when data is present and never
     * calls showSuccess.
     */
    private void handleOffTimeResponse(String tag)
    {
        ResponseMqttOffline baseResponse = parseResponse(tag, ResponseMqttOffline.class);
        if (baseResponse != null && baseResponse.getData() != null)
        {
            hideLoading();
            MOnTimeOffline MOnTimeOffline = (MOnTimeOffline) baseResponse.getData();
            if (MOnTimeOffline != null)
            {
                List<MMqttOfflineItem> list = MOnTimeOffline.getList();
                adapter.setData(list);
            }
        }
    }

    /**
     * isChecked is ignored; the new state is derived from the item's stored switch value.
     */
    @Override public void onSwitchChanged(Switch view, boolean isChecked, MMqttOfflineItem item)
    {
        toggleWifiSwitch(item);
    }

    private void toggleWifiSwitch(MMqttOfflineItem item)
    {
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        // Flips the stored value: 1 sends 0, and any other value sends 1.
        int switchStatus = item.getWifiSwitch() == 1 ? 0 : 1;

        getWifiApi().stopWifiSetting(MmkvStore.getCurrentRouterId(), item.getWifiSwitchId(), switchStatus, item.getWifiSwitchName(), item.getWifiSwitchDay(), "U", item.getOffWifiStartTime(), item.getOffWifiEndTime())
                    .compose(RxUtils.observableScheduler())
                    .subscribe(new LoginRedirectObserver<BaseResponse>()
                    {
                        @Override public void onData(BaseResponse baseResponse)
                        {
                            // Only errors are handled here. On success the loading stays until an
                            // MQTT update or the base countdown hides it.
                            if (!isSuccess(baseResponse)) showError();
                        }

                        @Override public void onFailure(Throwable throwable)
                        {
                            showError();
                        }
                    });
    }

    @Override protected int getToolbarFlags()
    {
        return 5;
    }
}
