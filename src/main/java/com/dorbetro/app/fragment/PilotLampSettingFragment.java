/*
 * Screen that lists indicator-lamp entries, each with an on/off switch and start and end times,
 * built on an MQTT-backed list base class. Requests go out over HTTP (getLampSwitch to load,
 * setLampSwitch to save), and the HTTP reply is only checked for errors. The list itself and the
 * save outcome come back on two subscribed MQTT topics and are handled in onMessage. Row holders
 * report time taps and saves through PilotLampListener, and the tapped holder and picker mode are
 * kept in fields so the shared time picker can write the chosen time back to that row. A save
 * result is matched to its row by lamp switch type, and the row then either keeps its edits or is
 * rebound from its model.
 */
package com.dorbetro.app.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.PilotLampItemHolder;
import com.dorbetro.app.holders.WaveAnimationHolder;
import com.dorbetro.app.models.MCommonListData;
import com.dorbetro.app.models.MLampMqttSwitchData;
import com.dorbetro.app.models.MPilotLampItemData;
import com.dorbetro.app.models.response.ResponseLampListData;
import com.dorbetro.app.models.response.ResponseMqttLampData;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.picker.PickerBuilder;
import com.dorbetro.app.views.timeSelectView.TimePickerView;
import com.dorbetro.app.views.timeSelectView.listener.OnTimeSelectListener;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Desc: 指示灯设置
 */
public class PilotLampSettingFragment extends MQTTBaseListFragment implements PilotLampItemHolder.PilotLampListener {

    /**
     * Filled by the generated ViewBinder; it hosts the single wave animation view that
     * setupWaveView creates.
     */
    @Bind(R.id.ll_wave_view_container)
    LinearLayout mLlWaveViewContainer;

    private WaveAnimationHolder waveHolder;
    /**
     * Built once in showTimePicker and reused for every row; its select callback reads pickerType
     * and pilotLampHolder at the moment a time is chosen, not when the picker was built.
     */
    private TimePickerView timePicker;
    // 0:开始时间 1:结束时间
    private int pickerType = -1;
    /**
     * Holder of the row whose time or save button was tapped last; the picker callback and the
     * save request both use it, and onDestroyView clears it.
     */
    private PilotLampItemHolder pilotLampHolder;

    //UI代码=====================================================================================================

    /**
     * 指定呼吸灯
     * -创建 WaveAnimationView
     */
    private void setupWaveView() {
        // Removing old children first keeps at most one wave view in the container when the setup
        // runs again.
        if (mLlWaveViewContainer.getChildCount() > 0) {
            mLlWaveViewContainer.removeAllViews();
        }
        waveHolder = new WaveAnimationHolder(mLlWaveViewContainer);
        waveHolder.bindListener(this);
        waveHolder.setData("pilot_lamp");
        mLlWaveViewContainer.addView(waveHolder.itemView);

    }

    private void showTimePicker() {
        //防止重复创建
        if (timePicker != null && timePicker.getDialog() != null) {
            // An existing picker with a dialog is reused; it still serves other rows because its
            // listener reads the current fields rather than captured values.
            return;
        }
        PickerBuilder options = new PickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // onTimeClick sets pickerType before the picker is shown: 0 writes the start time,
                // 1 writes the end time, and any other value, such as the initial -1, is ignored.
                if (pickerType == 0) {
                    pilotLampHolder.setStartTime(date);
                } else if (pickerType == 1) {
                    pilotLampHolder.setEndTime(date);
                }
            }
        });

        options.setTitleText(getString(R.string.pickerview_cancel));
        options.setCancelColor(provideResources().getColor(R.color.app_base_red));
        options.setSubmitColor(provideResources().getColor(R.color.app_base_red));
        // Only the fourth and fifth of the six picker columns are shown.
        options.setVisibleFields(new boolean[]{false, false, false, true, true, false});
        options.setDismissOnSelect(true);
        options.setItemsVisible(5);
        options.setCyclic(true);
        options.setLineSpacing(3.0f);
        options.setDividerEnabled(false);

        timePicker = options.build();

        /*设置底部弹出部分占屏幕宽度*/
        Dialog pvDialog = timePicker.getDialog();
        if (pvDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainer().setLayoutParams(params);
            Window dialogWindow = pvDialog.getWindow();
            if (dialogWindow != null) {
                // The area behind the dialog is dimmed by half; this step is skipped when the
                // dialog has no window.
                dialogWindow.setDimAmount(.5f);
            }

        }
    }

    private RouterApi getApiService() {
        // Each call asks ApiClient for a new RouterApi service; none is kept in a field.
        return ApiClient.createService(RouterApi.class);
    }


    //abstract=====================================================================================================

    /**
     * 配置列表的类型与绑定
     */
    @Override
    public void initAdapter() {
        // Every row of this list is bound by PilotLampItemHolder.
        adapter.register(MPilotLampItemData.class, new PilotLampItemHolder());
    }

    @Override
    protected void loadData() {

        // No request is sent while the base class's loadEnabled flag is off, or, by the next
        // check, while TopicUtils reports an empty unique code.
        if (!loadEnabled) return;

        if (TopicUtils.isUniqueCodeEmpty()) return;

        showLoading();

        // The HTTP reply only shows whether the request was accepted. The lamp list arrives later
        // on the router_lamp_result topic, where onMessage hides the loading state and fills the
        // adapter.
        getApiService().getLampSwitch(MmkvStore.getCurrentRouterId())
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
                        // A transport failure shows both the error and the failed state, while a
                        // rejected response shows only the error.
                        showError();
                        showFailed();
                    }

                });

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        //关闭刷新效果 上拉和下拉
        setCanRefresh(false);
        //关闭默认加载
        setLoadMoreEnabled(false);
        setupWaveView();
    }

    /**
     * Presets the picker to the tapped row's current start time (index 0) or end time (index 1). A
     * null time leaves the picker on the date it last showed. timePicker must be non-null here,
     * which onTimeClick checks before it calls this method.
     */
    public void refreshPickerDate(int index) {
        if (pilotLampHolder == null) {
            return;
        }
        if (index == 0) {
            Date date = pilotLampHolder.getStartTime();
            if (date != null) {
                timePicker.setDate(DateUtils.toCalendar(date));
            }
        } else if (index == 1) {
            Date date = pilotLampHolder.getEndTime();
            if (date != null) {
                timePicker.setDate(DateUtils.toCalendar(date));
            }
        }
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.pilot_lamp_light);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wave view is detached, and both holders are cleared and dropped so that nothing uses
        // them after the view is gone.
        if (mLlWaveViewContainer.getChildCount() > 0) {
            mLlWaveViewContainer.removeAllViews();
        }
        if (waveHolder != null) {
            waveHolder.clear();
            waveHolder = null;
        }
        if (pilotLampHolder != null) {
            pilotLampHolder.clear();
            pilotLampHolder = null;
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        // With no user id there is nothing to subscribe to, so null is returned. Otherwise the
        // list topic and the save-result topic under the user path are returned.
        if (TopicUtils.isUserIdEmpty()) return null;
        return new String[]{
                TopicUtils.userPath(new String[]{"router_lamp_result"}),
                TopicUtils.userPath(new String[]{"lamp_switch_result"}),
        };
    }

    private PilotLampItemHolder findHolder(View view) {
        // Row views carry their PilotLampItemHolder as their tag; a missing tag or a tag of any
        // other type yields null, and the callers then return early.
        if (view != null && view.getTag() != null && view.getTag() instanceof PilotLampItemHolder) {
            return (PilotLampItemHolder) view.getTag();
        }
        return null;
    }

    @Override
    public void onMessage(String topic, String value) {
        super.onMessage(topic, value);
        if (TextUtils.isEmpty(topic)) return;

        // The topic path is rebuilt for each comparison from the same segments that
        // getSubscribeTopics uses.
        if (topic.equals(TopicUtils.userPath(new String[]{"router_lamp_result"}))) {
            ResponseLampListData model = parseResponse(value, ResponseLampListData.class);
            // A payload that cannot be parsed is dropped, and the loading state stays as it is.
            if (model == null) return;

            MCommonListData<MPilotLampItemData> listData = model.getData();

            hideLoading();
            // An empty list shows the empty state, while a null listData only hides the loading
            // indicator.
            if (listData != null) {
                List<MPilotLampItemData> data = listData.getList();
                if (CollectionUtils.isCollectionEmpty(data)) {
                    showEmpty();
                } else {
                    adapter.setData(data);
                    showSuccess();
                }
            }

        } else if (topic.equals(TopicUtils.userPath(new String[]{"lamp_switch_result"}))) {

            ResponseMqttLampData response = parseResponse(value, ResponseMqttLampData.class);
            if (response != null) {
                hideLoading();
                MLampMqttSwitchData data = response.getData();
                if (data != null) {

                    // Result 1 means the switch was saved. Any other value shows the server
                    // message, or a generic failure text when that message is empty, and the row
                    // is rolled back.
                    if (data.getResult() != 1) {
                        if (!TextUtils.isEmpty(data.getResultMsg())) {
                            showToast(data.getResultMsg());
                        } else {
                            showToastRes(R.string.setting_failed);
                        }
                        updateSwitchState(data.getLampSwitchType(), false);
                    } else {
                        showToastRes(R.string.save_success);
                        updateSwitchState(data.getLampSwitchType(), true);
                    }
                }
            }
        }
    }

    /**
     * - 更新单个元素的开关状态
     *
     * @param lampSwitchType 灯效的标识
     * @param success        设置信息是否成功
     */
    private void updateSwitchState(String lampSwitchType, boolean success) {

        // A result without a lamp switch type is ignored, as is a result that arrives while the
        // list is empty.
        if (TextUtils.isEmpty(lampSwitchType)) return;

        if (adapter == null || CollectionUtils.isCollectionEmpty(adapter.getDataList())) return;

        List<Object> data = adapter.getDataList();

        // The loop scans rows in order and stops at the first one whose lamp switch type equals
        // the type in the result.
        for (int i = 0; i < data.size(); i++) {

            // The cast holds because MPilotLampItemData is the only type registered in
            // initAdapter.
            MPilotLampItemData model = (MPilotLampItemData) data.get(i);

            if (model == null) continue;

            if (lampSwitchType.equals(model.getLampSwitchType())) {
                updateItemState(i, success);
                break;
            }
        }
    }

    /**
     * 更新单个条目的状态(开关状态和时间)
     */
    private void updateItemState(int index, boolean success) {

        // findViewHolderForAdapterPosition only returns holders for rows that are currently laid
        // out, so a row scrolled off screen is left as it is here.
        SuperViewHolder csvh = (SuperViewHolder) recyclerView.findViewHolderForAdapterPosition(index);

        if (csvh == null || !(csvh instanceof PilotLampItemHolder)) return;

        PilotLampItemHolder holder = (PilotLampItemHolder) csvh;

        // On success the holder's edited values are kept. On failure the row is rebound from the
        // list model at the same index, which puts back the switch and times held there.
        if (success) {
            //更新holder中的开关状态和时间
            holder.saveToData();
        } else {
            Object object = this.getItems().get(index);
            if (object instanceof MPilotLampItemData) {
                //重新绑定数据更新开关状态和时间
                holder.setData((MPilotLampItemData) object);
            }
        }
    }

    //Listener=====================================================================================================

    /**
     * 时间选择.
     */
    @Override
    public void onTimeClick(View view, Date date, int type) {

        // Both fields are stored before the picker is built or shown, because the picker's select
        // callback reads them.
        this.pickerType = type;

        this.pilotLampHolder = findHolder(view);

        if (pilotLampHolder == null) return;

        showTimePicker();

        if (timePicker == null) return;

        // The picker opens on the row's current time for the field that was tapped.
        refreshPickerDate(type);

        timePicker.show(view);
    }


    /**
     * 对列表内的开关状态和时间进行保存
     */
    @Override
    public void onSave(View view, MPilotLampItemData data) {

        // The holder goes into the same shared field that onTimeClick uses.
        pilotLampHolder = findHolder(view);

        if (pilotLampHolder == null) return;

        if (TopicUtils.isUniqueCodeEmpty()) return;

        showLoading();

        // The switch state and times sent come from the holder's current UI values, and data only
        // supplies the lamp switch type; on is sent as 1 and off as 0. The outcome arrives on
        // lamp_switch_result and is handled in onMessage.
        getApiService().setLampSwitch(
                MmkvStore.getCurrentRouterId(),
                pilotLampHolder.isSwitchOn() ? 1 : 0,
                data.getLampSwitchType(),
                DateUtils.formatTime(pilotLampHolder.getStartTime()),
                DateUtils.formatTime(pilotLampHolder.getEndTime())
        )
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
                        // Unlike loadData, a failed save shows only the error state.
                        showError();

                    }

                });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pilot_lamp_setting_layout;
    }


    @Override
    protected int getToolbarFlags() {
        return 5;
    }


}
