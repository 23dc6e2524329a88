/*
 * A screen that sends a DHCP IP setting request for the current router and waits for the outcome
 * over MQTT. The wan type is read from the host activity's intent when views are initialised, and
 * a debounced save tap sends the request with a loading indicator shown. Results come on two
 * user-scoped topics: the DHCP result closes the screen with a result intent, while the
 * net-setting result hides loading and shows a toast when its status is "200". The HTTP calls are
 * skipped when the unique code is empty, and no topics are subscribed when the user id is empty.
 */
package com.dorbetro.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.response.ResponseNetType;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;

public class DynamicIPSettingFragment extends MQTTBaseFragment<BaseResponse> {

    @Bind(R.id.tv_save)
    TextView mTvSave;

    /**
     * Set once in onInitViews and stays null when the activity or its intent is missing; it is
     * then passed as null to both requests.
     */
    private String wanType;

    @Override
    protected void onInitViews() {
        super.onInitViews();
        if (getActivity() != null && getActivity().getIntent() != null) {
            // 获取intent中的参数
            wanType = getActivity().getIntent().getStringExtra("wanType");
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mTvSave.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 开始走动态获取ip的流程，需要判断unique_code是否存在，存在的话需要发送接口请求，不存在则直接返回
                submitDhcp();
            }
        });
    }

    @Override
    protected Observable<BaseResponse> createDataObservable() {
        // Returns null instead of an observable, so no router setting request is built without a
        // unique code.
        if (TopicUtils.isUniqueCodeEmpty()) {
            return null;
        }
        // 调用wifi里面的请求
        return getWifiApi().getRouterSetting(MmkvStore.getCurrentRouterId(), wanType);
    }

    private void submitDhcp() {
        if (TopicUtils.isUniqueCodeEmpty()) {
            return;
        }

        // Loading stays visible after a successful response and is hidden later by the net-setting
        // MQTT message; here it is hidden only for a non-success body or a request failure.
        showLoading();
        ApiClient.createService(WifiApi.class)
                .setDhcpIp(MmkvStore.getCurrentRouterId(), wanType)
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse data) {
                        if (!DynamicIPSettingFragment.this.isSuccess(data)) {
                            DynamicIPSettingFragment.this.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        DynamicIPSettingFragment.this.hideLoading();
                        showToastRes(R.string.net_err);
                    }
                });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.dynamic_ip);
        }
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    /**
     * 需要订阅的主题
     */
    @Override
    public String[] getSubscribeTopics() {
        if (TopicUtils.isUserIdEmpty()) {
            return null;
        }
        // Both topics sit under the user path checked above, and the second comes from the shared
        // helper so onMessage compares against exactly the same string.
        return new String[]{
                TopicUtils.userPath(new String[]{"set_network_dhcp_ip_result"}),
                getNetSettingResultTopic()};
    }

    /**
     * 订阅消息回调
     */
    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);

        if (TextUtils.isEmpty(topic)) {
            return;
        }

        // The topic string is rebuilt for each message and must equal the one built in
        // getSubscribeTopics; a DHCP result closes the screen without reading the message body.
        if (topic.equals(TopicUtils.userPath(new String[]{"set_network_dhcp_ip_result"}))) {
            returnSurfingResult();
        }else if (topic.equals(getNetSettingResultTopic())) {
            ResponseNetType response = parseResponse(message, ResponseNetType.class);
            hideLoading();
            // The status is compared as the string "200"; a null parse result or any other status
            // only hides loading, with no toast.
            if (response != null && "200".equals(response.getStatus())) {
                showToast(getString(R.string.dynamic_ip_get_success));
            }
        }
    }

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class);
    }

    /**
     * 带上结果关闭当前页面
     */
    private void returnSurfingResult() {
        // The result carries only surfing_type set to 1; nothing from the MQTT message is passed
        // back.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("surfing_type",1);
        finishWithResult(resultIntent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_dynamic_ip_layout;
    }

    private String getNetSettingResultTopic() {
        // Returns an empty string rather than null, so topic.equals(getNetSettingResultTopic())
        // never throws. It also cannot match, because empty topics are dropped earlier.
        if (TopicUtils.isUserIdEmpty()) {
            return "";
        }
        return TopicUtils.userPath(new String[]{"net_setting_result"});
    }
}
