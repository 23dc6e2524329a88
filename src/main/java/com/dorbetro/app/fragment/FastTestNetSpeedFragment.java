/*
 * A full-screen speed-test page. The data observable asks the router API to run a speed test, and
 * the measured value arrives later on the user's test_speed_result MQTT topic, where it is scaled
 * onto the dashboard gauge. The re-test button resets the gauge and reloads after a short delay,
 * unless the gauge is still animating. During init, the custom toolbar is pushed below the status
 * bar and the dashboard container's height is set from the screen height.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttSpeed;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.views.tachymeter.DashboardView;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;

/**
 * 快速测网速页面
 *
 **/

public class FastTestNetSpeedFragment extends MQTTBaseFragment {
    @Bind(R.id.dashboard_view)
    DashboardView mDashboardView;
    @Bind(R.id.ll_dashboard_container)
    LinearLayout mLlDashboardContainer;
    @Bind(R.id.tv_test_result)
    TextView mTvTestResult;
    @Bind(R.id.tv_re_test_speed)
    TextView mTvReTestSpeed;
    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.rl_tool_bar_container)
    RelativeLayout mRlToolBarContainer;

    private static final int dashboardWidth = 3 * ScreenUtils.getScreenWidth() / 5;
    /**
     * Static, so it is computed once when the class loads from the screen size at that moment; for
     * example, a 2400 px tall screen gives 3 * 2400 / 5 = 1440.
     */
    private static final int dashboardHeight = 3 * ScreenUtils.getScreenHeight() / 5;
    private static final int dashboardInnerWidth = 3 * dashboardHeight / 5;

    private RouterApi getRouterApi() {
        return ApiClient.createService(RouterApi.class);
    }

    @Override
    protected rx.Observable createDataObservable() {
        if (TopicUtils.isUniqueCodeEmpty()) {
            return null;
        }
        return getRouterApi().testWifiSpeed(MmkvStore.getCurrentRouterId())
                .compose(RxUtils.observableScheduler());
    }

    /**
     * A failed request still puts the page in its success state, so the gauge and re-test button
     * stay in place.
     */
    @Override
    protected void showFailed() {
        showSuccess();
    }

    @Override
    public void initImmersionBar() {
        // With a transparent status bar the layout draws underneath it, which is why
        // offsetToolbarBelowStatusBar adds a top margin.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(false);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_fast_test_net_speed_layout;
    }

    private void offsetToolbarBelowStatusBar() {
        if (mRlToolBarContainer != null) {
            // The cast requires the toolbar container's parent to be a LinearLayout; under any
            // other parent it throws ClassCastException.
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mRlToolBarContainer.getLayoutParams();
            params.topMargin = ScreenUtils.getContentTop(getActivity());
            mRlToolBarContainer.setLayoutParams(params);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        offsetToolbarBelowStatusBar();

        mIvBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finishActivity();
            }
        });

        mLlDashboardContainer.getLayoutParams().height = dashboardHeight;

        mTvReTestSpeed.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (mDashboardView == null) {
                    return;
                }

                // While the gauge is animating, a new test is refused with a toast, so two runs
                // never drive the gauge at once.
                if (mDashboardView.isAnimating()) {
                    showToastRes(R.string.test_speed_ing);
                    return;
                }

                // The gauge is reset to 0 first, and the 300 ms delay before loadData lets that
                // reset show before the new request starts.
                mDashboardView.setValue(0, false, true);

                ActivityStack.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                }, 300);
            }
        });
    }

    /**
     * 需要订阅的主题
     */
    @Override
    public String[] getSubscribeTopics() {
        if (TopicUtils.isUserIdEmpty()) {
            return null;
        }
        // Must match the string rebuilt in onMessage, or results for this topic are ignored.
        return new String[]{TopicUtils.userPath(new String[]{"test_speed_result"})};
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

        if (topic.equals(TopicUtils.userPath(new String[]{"test_speed_result"}))) {
            ResponseMqttSpeed response = (ResponseMqttSpeed) parseResponse(message, ResponseMqttSpeed.class);
            // Loading is hidden for any result, so a failed test also ends the wait.
            hideLoading();
            if (isSuccess(response)) {
                MSpeedData speedData = response.getData();
                if (speedData == null) {
                    return;
                }

                double realSpeed = Double.parseDouble(speedData.getDownSpeed());
                boolean showMTag;
                // Speeds under 500 are shifted up by 500 and flagged with showMTag, and the gauge
                // value is speed / 1000 * 100. For example, 200 becomes 700 and shows 70, while
                // 800 stays at 800 and shows 80.
                if (realSpeed < 500) {
                    realSpeed += 500;//图表速度偏移
                    showMTag = true;
                } else {
                    showMTag = false;
                }
                mDashboardView.setValue((float) (realSpeed / 1000.0f * 100.0f), showMTag);
            }
        }
    }

}
