/*
 * Runs the router management screen. It has a list of entries that each open a settings screen for
 * the current router, and three actions (reboot, factory restore and unbind) that each need
 * confirmation before they call the router API. A successful HTTP reply does nothing here. The
 * loading indicator shown before the request is hidden later in onMessage, when an MQTT message
 * arrives on one of the topics returned by getSubscribeTopics. The confirmation dialog is built on
 * first use and then kept. Each later use replaces its text and its confirm listener.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.FastTestNetSpeedActivity;
import com.dorbetro.app.activity.ModeControlActivity;
import com.dorbetro.app.activity.PilotLampSettingActivity;
import com.dorbetro.app.activity.RebootRouterPlanActivity;
import com.dorbetro.app.activity.RouterInfoActivity;
import com.dorbetro.app.activity.RouterSecuritySettingActivity;
import com.dorbetro.app.activity.RouterUpdateActivity;
import com.dorbetro.app.activity.VisitorWifiActivity;
import com.dorbetro.app.activity.WifiOnTimeOnOffActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MRebootData;
import com.dorbetro.app.models.response.ResponseReboot;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.AppUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.app.views.MainTab;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.retrofit.ResponseDecryptInterceptor;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ToastUtils;

public class RouterManagerFragment extends MQTTBaseScrollFragment {

    @Bind(R.id.civg_router_info)
    CommonInfoViewGroup mCivgRouterInfo;
    @Bind(R.id.civg_single_adjust)
    CommonInfoViewGroup mCivgSingleAdjust;
    @Bind(R.id.civg_single_bulb)
    CommonInfoViewGroup mCivgSingleBulb;
    @Bind(R.id.civg_wifi_clock)
    CommonInfoViewGroup mCivgWifiClock;
    @Bind(R.id.civg_time_restart)
    CommonInfoViewGroup mCivgTimeRestart;
    @Bind(R.id.civg_security_setting)
    CommonInfoViewGroup mCivgSecuritySetting;
    @Bind(R.id.civg_system_update)
    CommonInfoViewGroup mCivgSystemUpdate;
    @Bind(R.id.civg_visitor_wifi)
    CommonInfoViewGroup mCivgVisitorWifi;
    @Bind(R.id.tv_restart_router)
    TextView mTvRestartRouter;
    @Bind(R.id.tv_recover)
    TextView mTvRecover;
    @Bind(R.id.tv_unbind)
    TextView mTvUnbind;

    @Bind(R.id.civg_test_speed)
    CommonInfoViewGroup mCivgTestSpeed;

    /**
     * Builds the RouterApi service from ApiClient on every call. No instance is kept in the
     * fragment.
     */
    private RouterApi routerApi() {
        return ApiClient.createService(RouterApi.class);
    }

    private void restartRouter() {
        // Reboot needs the unique code checked by TopicUtils. Without it the method returns before
        // showing the loading indicator, so the tap has no visible effect.
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        // Only a non-success result or a transport error is handled here, through showError. On
        // success the loading indicator stays until onMessage receives the reboot-ready topic.
        routerApi().reboot(MmkvStore.getCurrentRouterId()).compose(RxUtils.observableScheduler()).subscribe(new LoginRedirectObserver<BaseResponse>() {
            @Override
            public void onData(BaseResponse result) {
                if (!isSuccess(result)) {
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
     * Follows the same pattern as restartRouter, with the same unique-code check and the same
     * error handling, but calls restoreRouter for the current router id.
     */
    private void recoverRouter() {
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        routerApi().restoreRouter(MmkvStore.getCurrentRouterId()).compose(RxUtils.observableScheduler()).subscribe(new LoginRedirectObserver<BaseResponse>() {
            @Override
            public void onData(BaseResponse result) {
                if (!isSuccess(result)) {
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
     * Unbinding is checked differently from the other two actions. It needs a user id and a
     * non-empty stored MAC, and it sends the serial number, MAC and device id instead of the
     * router id.
     */
    private void unbindRouter() {
        if (TopicUtils.isUserIdEmpty()) return;

        if (TextUtils.isEmpty(MmkvStore.getCurrentRouterMac())) return;

        showLoading();
        routerApi().unbindRouter(MmkvStore.getCurrentRouterSn(), MmkvStore.getCurrentRouterMac(), AppUtils.getDeviceId(), "true").compose(RxUtils.observableScheduler()).subscribe(new LoginRedirectObserver<BaseResponse>() {
            @Override
            public void onData(BaseResponse result) {
                if (!isSuccess(result)) {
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
     * Used both to subscribe and to match incoming topics in onMessage, so both places always
     * agree on the same user-scoped path.
     */
    public String unbindResultTopic() {
        return TopicUtils.userPath("unbind_result");
    }
    
    @Override
    protected void onInitData() {
        super.onInitData();
        // Turns pull-to-refresh off because the screen loads no data of its own.
        setCanRefresh(false);

        // Each entry opens its screen through asBaseView(), except mode control, which passes
        // getActivity().
        mCivgRouterInfo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterInfoActivity.Companion.start(asBaseView());
            }
        });

        mCivgTestSpeed.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FastTestNetSpeedActivity.start(asBaseView());
            }
        });

        mCivgSingleAdjust.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ModeControlActivity.start(getActivity());
            }
        });


        mCivgSingleBulb.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PilotLampSettingActivity.start(asBaseView());
            }
        });

        mCivgWifiClock.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WifiOnTimeOnOffActivity.start(asBaseView());
            }
        });

        mCivgTimeRestart.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RebootRouterPlanActivity.start(asBaseView());
            }
        });

        //访客wifi的热点设置
        mCivgVisitorWifi.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                VisitorWifiActivity.start(asBaseView());
            }

        });

        mCivgSecuritySetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterSecuritySettingActivity.start(asBaseView());
            }

        });

        mCivgSystemUpdate.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterUpdateActivity.Companion.start(asBaseView());
            }
        });

        mTvRestartRouter.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The action is wrapped in a Runnable and runs only when the dialog's confirm
                // button is pressed. Type 1 selects the reboot prompt.
                Runnable onConfirm = () -> restartRouter();

                showConfirmDialog(1, onConfirm);
            }
        });

        mTvRecover.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Runnable onConfirm = () -> recoverRouter();

                // Type 2 selects the restore prompt in showConfirmDialog.
                showConfirmDialog(2, onConfirm);
            }
        });

        mTvUnbind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Runnable onConfirm = () -> unbindRouter();

                // Type 3 selects the unbind prompt.
                showConfirmDialog(3, onConfirm);
            }
        });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.router_manager);
        }
    }

    /**
     * onMessage handles only the unbind-result topic and the reboot-ready topic. Messages on any
     * other topic are passed to the base class and otherwise ignored.
     */
    @Override
    public String[] getSubscribeTopics() {
        return new String[]{
                TopicUtils.userPath("router_reboot_ready"),
                unbindResultTopic(),
                TopicUtils.userPath("router_reboot_ready")
        };
    }

    /**
     * Holds the one confirmation dialog, which is reused across all three actions for as long as
     * the fragment lives.
     */
    private HNCommonDialog dialog;

    private void showConfirmDialog(int type, Runnable onConfirm) {

        // Stays empty if type is not 1, 2 or 3, and the dialog then shows no prompt text.
        String content = "";

        switch (type) {
            case 1:
                content = getString(R.string.is_restart_router);
                break;
            case 2:
                content = getString(R.string.is_recover_router);
                break;
            case 3:
                content = getString(R.string.is_un_bind_router);
                break;
        }
        // On first use the dialog is created with this call's onConfirm. On later calls the
        // content, button text and listener are replaced, so confirm always runs the action of the
        // latest tap.
        if (dialog == null) {
            dialog = HNCommonDialog.newInstanceWithPositive(content, getString(R.string.confirm), new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Runs the action first and then closes the dialog. Dismissing allows state
                    // loss so the close does not fail after the state has been saved.
                    onConfirm.run();
                    dialog.dismissAllowingStateLoss();
                }
            });
        }else {
            dialog.setContent(content);
            dialog.setPositiveText(getString(R.string.confirm));
            dialog.setPositiveListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    onConfirm.run();
                    dialog.dismissAllowingStateLoss();
                }
            });
        }
        // Shown through the child fragment manager, so the dialog is tied to this fragment.
        dialog.show(getChildFragmentManager(), "InterceptDialog");
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        // Topics that are null or empty are dropped here, after the base class has already seen
        // them.
        if (TextUtils.isEmpty(topic)) return;
        if (topic.equals(unbindResultTopic())) {
            // If parseResult returns null, nothing happens and the loading indicator stays up.
            MBaseResultData data = parseResult(message);
            if (data != null) {
                hideLoading();
                // A result of 1 means success. The fragment then shows a toast, posts an event
                // tagged with the serial number of the router being unbound, clears the stored
                // router info, closes this screen and opens the main screen on its home tab. Any
                // other value shows the failure toast.
                if (data.getResult() == 1) {
                    ToastUtils.showSuccessToast(getContext(), getString(R.string.unbind_success));
                    MEventBusEntity entity = new MEventBusEntity(MEventBusEntity.EventType.UNBIND_CURRENT_ROUTER_SUCCESS);
                    entity.setTag(MmkvStore.getCurrentRouterSn());

                    EventBusUtils.post(entity);
                    RouterInfoManager.getInstance().clearRouterInfo();
                    finishActivity();
                    MainActivity.startWithTab(getActivity(), MainTab.home);
                } else {
                    ToastUtils.showErrorToast(getContext(), getString(R.string.unbind_failed));
                }
            }

        } else if (topic.equals(TopicUtils.userPath("router_reboot_ready"))) {
            // Loading is hidden as soon as the reboot-ready message arrives, even if the payload
            // is not a success. The message is decrypted before it is parsed as JSON.
            hideLoading();
            ResponseReboot response = GsonUtils.fromJson(ResponseDecryptInterceptor.decryptData(message), ResponseReboot.class);
            if (isSuccess(response)) {
                MRebootData data = response.getData();
                if (data != null) {
                    String type = data.getRebootType();
                    // The tip is shown only when this activity is on top. The event is posted and
                    // the screen is closed in either case.
                    if (ActivityStack.isTopActivity(getActivity(), getActivity().getClass().getName())) {
                        showToast(RouterMessages.getRouterTip(type));
                    }
                    MEventBusEntity.post(MEventBusEntity.EventType.REBOOT_CURRENT_ROUTER);
                    finishActivity();
                }
            }
        }
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_router_manager_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }
}
