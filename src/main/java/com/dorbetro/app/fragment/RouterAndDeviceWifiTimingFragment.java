/*
 * Edits or creates a timed Wi-Fi-off rule held in an MMqttOfflineItem, either for the current
 * router (jumpFrom 1) or for a device's internet management (jumpFrom 2). onInitViews takes the
 * rule from the arguments or makes a blank one. onInitData then wires the clicks, builds the time
 * picker and fills the rows from an existing rule. Time picks and repeat choices write into both
 * the rows and the rule. Save validates and sends the rule with operate 2, and delete sends it
 * with operate 1. The router path then waits on an MQTT result topic, whose message broadcasts a
 * success event and closes the screen.
 */
package com.dorbetro.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.DeviceApi;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.dialog.WeekRepeatDialog;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.picker.PickerBuilder;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.app.views.timeSelectView.TimePickerView;
import com.dorbetro.app.views.timeSelectView.listener.OnTimeSelectListener;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DateUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;

import java.util.Date;

public class RouterAndDeviceWifiTimingFragment extends MQTTBaseFragment
        implements WeekRepeatDialog.OnRepeatSelectListener {

    //    1:路由器定时关闭wifi
    //    2:设置设备上网管理中的定时关闭wifi
    private int jumpFrom;
    /**
     * The row the picker was last opened for: 0 is start, 1 is end and -1 is none yet. The
     * picker's click listener reads it to decide which time to reset.
     */
    private int pickingField = -1;

    @Bind(R.id.civg_des)
    CommonInfoViewGroup mCivgDes;
    @Bind(R.id.civg_start_time)
    CommonInfoViewGroup mCivgStartTime;
    @Bind(R.id.civg_end_time)
    CommonInfoViewGroup mCivgEndTime;
    @Bind(R.id.civg_repeat_mode)
    CommonInfoViewGroup mCivgRepeatMode;
    @Bind(R.id.tv_delete)
    TextView mTvDelete;

    /**
     * Set in onInitViews before any click can run; it supplies the id, mode, days and times sent
     * on save or delete.
     */
    private MMqttOfflineItem offlineItem;

    private TimePickerView timePicker;

    /**
     * The Dates behind the two time rows, kept so the picker reopens at the chosen time; null
     * means the row shows its hint.
     */
    private Date startTime;
    private Date endTime;

    private void bindClickListeners() {
        mCivgStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opening the picker records which row it serves; with no earlier time for that
                // row, the picker's date is left as it was.
                if (timePicker != null) {
                    pickingField = 0;
                    if (startTime != null) {
                        timePicker.setDate(DateUtils.toCalendar(startTime));
                    }
                    timePicker.show(mCivgStartTime);
                }
            }
        });
        mCivgEndTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (timePicker != null) {
                    pickingField = 1;
                    if (endTime != null) {
                        timePicker.setDate(DateUtils.toCalendar(endTime));
                    }
                    timePicker.show(mCivgEndTime);
                }
            }
        });
        mCivgRepeatMode.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The keyboard is hidden first, and the dialog opens 100 ms later on the main
                // thread.
                ScreenUtils.hideSoftInput(getActivity());
                ActivityStack.postOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWeekRepeatDialog();
                    }
                }, 100L);
            }
        });

        // Operate 1 is not 2, so an existing rule is sent with D; fillFromRule hides this button
        // for new rules. A jumpFrom of 0, which getInt returns when the argument is absent,
        // matches neither branch, so nothing is sent.
        mTvDelete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 删除该定时
                if (jumpFrom == 1) {
                    uploadWifiSwitch(1);
                } else if (jumpFrom == 2) {
                    saveWifiTimer(1);
                }
            }
        });
    }

    private void initTimePicker() {
        // onTimePicked treats the start row as the start time and any other view as the end time.
        PickerBuilder pickerBuilder = new PickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onTimePicked(date, v);
            }
        });
        // Resets the time row the picker was opened for back to its hint and drops the chosen
        // Date and the rule's time.
        pickerBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickingField == 0) {
                    startTime = null;
                    mCivgStartTime.setContent(getString(R.string.start_time_hint));
                    offlineItem.setOffWifiStartTime(null);
                } else if (pickingField == 1) {
                    endTime = null;
                    mCivgEndTime.setContent(getString(R.string.end_time_hint));
                    offlineItem.setOffWifiEndTime(null);
                }
            }
        });
        pickerBuilder.setTitleText(getString(R.string.pickerview_clear));
        pickerBuilder.setCancelColor(provideResources().getColor(R.color.app_base_red));
        pickerBuilder.setSubmitColor(provideResources().getColor(R.color.app_base_red));
        pickerBuilder.setVisibleFields(new boolean[]{false, false, false, true, true, false});
        pickerBuilder.setDismissOnSelect(true);
        pickerBuilder.setItemsVisible(5);
        pickerBuilder.setCyclic(true);
        pickerBuilder.setLineSpacing(3.0F);
        pickerBuilder.setDividerEnabled(false);
        timePicker = pickerBuilder.build();
        // When the picker has a dialog, its container is pinned full width at the bottom with no
        // side margins, and the window behind it is dimmed by half.
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainer().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setDimAmount(0.5f);
            }
        }

    }

    private void showWeekRepeatDialog() {
        // The dialog gets the rule itself and reports back through onRepeatSelected.
        WeekRepeatDialog dialog = WeekRepeatDialog.newInstance(offlineItem, this);
        dialog.show(getChildFragmentManager(), "WeekRepeatDialog");
    }

    /**
     * A rule is new when there is none or it has no wifiSwitchId yet; new rules hide delete and
     * are sent with A.
     */
    private boolean isNewRule() {
        if (this.offlineItem == null) return true;
        return TextUtils.isEmpty(this.offlineItem.getWifiSwitchId());
    }

    /**
     * The checks run in order and stop at the first failure with a toast. For example, " Home "
     * trims to "Home" and passes, while an 11-character description fails. Days of 0000000, the
     * value createNewRule starts with, are rejected until a repeat is chosen.
     */
    private boolean validateInput() {
        String des = mCivgDes.getContent().trim();
        if (TextUtils.isEmpty(des)) {
            // Both description messages are formatted with 10, the same limit checked below.
            showToast(getString(R.string.please_input_des_info
                    , 10));
            return false;
        }

        if (des.length() > 10) {
            showToast(getString(R.string.des_max_length,
                    10));
            return false;
        }

        if (TextUtils.isEmpty(offlineItem.getOffWifiStartTime())) {
            showToastRes(R.string.start_time_hint);
            return false;
        }

        if (TextUtils.isEmpty(offlineItem.getOffWifiEndTime())) {
            showToastRes(R.string.end_time_hint);
            return false;
        }

        if ("0000000".equals(offlineItem.getWifiSwitchDay())) {
            showToastRes(R.string.end_time_circle_hint);
            return false;
        }
        if (TextUtils.isEmpty(offlineItem.getWifiSwitchName())) {
            offlineItem.setWifiSwitchName(getString(R.string.my_wifi_close_time));
        }
        return true;
    }

    /**
     * For an existing rule, the times are also parsed back to Dates so the picker reopens at them;
     * an empty time leaves its Date null, but the row still receives that empty text.
     */
    private void fillFromRule() {
        mTvDelete.setVisibility(isNewRule() ? View.GONE : View.VISIBLE);
        if (isNewRule()) {
            return;
        }
        mCivgDes.setContent(offlineItem.getWifiSwitchName());
        String startTimeContent = offlineItem.getOffWifiStartTime();
        String endTimeContent = offlineItem.getOffWifiEndTime();
        if (!TextUtils.isEmpty(startTimeContent)) {
            startTime = DateUtils.parseTime(startTimeContent);
        }
        if (!TextUtils.isEmpty(endTimeContent)) {
            endTime = DateUtils.parseTime(endTimeContent);
        }
        mCivgStartTime.setContent(startTimeContent);
        mCivgEndTime.setContent(endTimeContent);
        mCivgRepeatMode.setContent(DateUtils.formatRepeatDays(offlineItem.getWifiSwitchDay()));
    }

    /**
     * The id stays empty, so isNewRule holds and save sends A; validateInput rejects the 0000000
     * days until onRepeatSelected replaces them.
     */
    private void createNewRule() {
        // 路由器或设备进来的都是新生成的上网规则
        offlineItem = new MMqttOfflineItem();
        offlineItem.setWifiSwitchMode(3);
        offlineItem.setWifiSwitchDay("0000000");
    }

    private DeviceApi getDeviceApi() {
        return ApiClient.createService(DeviceApi.class);
    }

    /**
     * The tag carries the router's MQTT reply text.
     */
    private void postTimeChangedEvent(String tag) {
        MEventBusEntity busEntity = new MEventBusEntity(MEventBusEntity.EventType.CHANGED_WIFI_OFF_TIME_SUCCESS);
        busEntity.setTag(tag);
        EventBusUtils.post(busEntity);
    }

    @Override
    public void onRepeatSelected(String daysContent) {
        if (offlineItem != null) {
            offlineItem.setWifiSwitchDay(daysContent);
        }
        mCivgRepeatMode.setContent(DateUtils.formatRepeatDays(daysContent));
    }

    /**
     * Keeps the Date, the row text and the rule's time string in step; validateInput checks the
     * rule's string, not the row.
     */
    private void setStartTime(Date date, String formattedTimeString) {
        startTime = date;
        mCivgStartTime.setContent(formattedTimeString);
        offlineItem.setOffWifiStartTime(formattedTimeString);
    }

    private void setEndTime(Date date, String formattedTimeString) {
        endTime = date;
        mCivgEndTime.setContent(formattedTimeString);
        offlineItem.setOffWifiEndTime(formattedTimeString);
    }

    /**
     * Device path. The op code is A when the rule has no id, otherwise U for operate 2 and D for
     * any other value; for example, deleting an existing rule sends D. The id is also sent on its
     * own and is empty for new rules. On a successful response only errors lead to further action
     * here.
     */
    private void saveWifiTimer(final int operate) {
        if (offlineItem == null) return;
        showLoading();

        String wifiSwitchId = offlineItem.getWifiSwitchId();
        if (TextUtils.isEmpty(wifiSwitchId)) {
            wifiSwitchId = "A";
        } else {
            wifiSwitchId = operate == 2 ? "U" : "D";
        }
        getDeviceApi().setWifiTime(
                offlineItem.getId(),
                wifiSwitchId,
                offlineItem.getWifiSwitchId(),
                mCivgDes.getContent().trim(),
                offlineItem.getWifiSwitchMode(),
                1,
                offlineItem.getWifiSwitchDay(),
                offlineItem.getOffWifiStartTime(),
                offlineItem.getOffWifiEndTime()
        ).
                compose(RxUtils.<BaseResponse>observableScheduler()).
                subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        if (!isSuccess(baseResponse)) {
                            showError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showError();
                    }
                });

    }

    /**
     * Router path, using the same A/U/D rule as saveWifiTimer. Both guards return before
     * showLoading. On success the screen stays open and subscribes to the result topic, and
     * onMessage closes it when the reply arrives.
     */
    private void uploadWifiSwitch(final int operate) {
        if (offlineItem == null) return;

        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();


        String wifitimeId = offlineItem.getWifiSwitchId();
        if (TextUtils.isEmpty(wifitimeId)) {
            wifitimeId = "A";
        } else {
            wifitimeId = operate == 2 ? "U" : "D";
        }

        ApiClient.createService(RouterApi.class).stopWifiSetting(
                MmkvStore.getCurrentRouterId(),
                offlineItem.getWifiSwitchId(),
                offlineItem.getWifiSwitch(),
                mCivgDes.getContent().trim(),
                offlineItem.getWifiSwitchDay(),
                wifitimeId,
                offlineItem.getOffWifiStartTime(),
                offlineItem.getOffWifiEndTime()
        ).
                compose(RxUtils.<BaseResponse>observableScheduler()).
                subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        if (!isSuccess(baseResponse)) {
                            showError();
                        } else {
                            // 订阅主题
                            subscribe(TopicUtils.userPath("wifi_time_result"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        showError();
                    }
                });
    }

    @Override
    protected void onInitViews() {
        super.onInitViews();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing or wrongly typed offline_time argument starts a new rule.
            Object object = arguments.get("offline_time");
            int jumpFrom = arguments.getInt("jump_from");
            if (object != null && object instanceof MMqttOfflineItem) {
                offlineItem = (MMqttOfflineItem) object;
            } else {
                // 进这里必为新建页
                createNewRule();
            }
            // 跳转来源
            this.jumpFrom = jumpFrom;
        } else {
            createNewRule();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // The click handlers check timePicker for null at click time. fillFromRule runs last, so
        // it sees the rule chosen in onInitViews.
        bindClickListeners();
        initTimePicker();
        fillFromRule();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.wifi_close_time);
            toolbar.createTextMenuItem(getString(R.string.save),
                    15,
                    provideResources().getColor(R.color.app_base_red),
                    new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Nothing is sent unless validateInput passes; operate 2 makes an
                            // existing rule an update (U), while a new rule stays an add (A).
                            if (validateInput()) {
                                // 跳转来源判断
                                if (jumpFrom == 1) {
                                    uploadWifiSwitch(2); // 路由器开关Wi-Fi的功能
                                } else if (jumpFrom == 2) {
                                    saveWifiTimer(2);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onEventMainThread(MEventBusEntity event) {
        super.onEventMainThread(event);
        switch (event.getEventBusType()) {
            // Any event of this type received here closes the activity.
            case CHANGED_WIFI_OFF_TIME_SUCCESS:
                finishActivity();
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_wifi_timing_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    public void onMessage(String topic, String msg) {
        super.onMessage(topic, msg);
        // Only a message on this user's wifi_time_result topic, subscribed after a successful
        // router request, counts. Its text is passed on as the event tag before the screen closes.
        String wifi_time_result = TopicUtils.userPath("wifi_time_result");
        // 收到路由器返回，则把新建页也关闭掉
        if (topic.equals(wifi_time_result)) {
            postTimeChangedEvent(msg);
            finishActivity();
        }
    }

    /**
     * The date is formatted once and routed by view: the start row sets the start time, and any
     * other view sets the end time.
     */
    private void onTimePicked(Date date, View v) {
        String formattedTimeString = DateUtils.formatTime(date);
        if (v == mCivgStartTime) {
            setStartTime(date, formattedTimeString);
        } else {
            setEndTime(date, formattedTimeString);
        }
    }
}
