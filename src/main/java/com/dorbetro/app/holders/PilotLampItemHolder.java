/*
 * Edits one night-lamp schedule row: a switch plus start and end times that can be saved. setData
 * copies the bound MPilotLampItemData into the views and into the startTime and endTime fields,
 * which later change through setStartTime and setEndTime. Saving has two checks: both times must
 * be set and something must differ from the bound data. If either fails, a message resource is
 * dispatched instead of calling onSave. saveToData writes the edited state back into the data
 * object.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MPilotLampItemData;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DateUtils;
import com.dorbetro.common.utils.DebouncedClickListener;

import java.util.Date;

/**
 * Description:夜间不关指示灯 项 业务视图持有者
 */
public class PilotLampItemHolder extends BaseRVAdapter.BaseViewHolder<MPilotLampItemData> {

    @Bind(R.id.cisv_pilot_title)
    CommonInfoSwitchView mCisvPilotTitle;
    @Bind(R.id.civg_start_time)
    CommonInfoViewGroup mCivgStartTime;
    @Bind(R.id.civg_end_time)
    CommonInfoViewGroup mCivgEndTime;
    @Bind(R.id.tv_lamp_name)
    TextView mTvLampName;
    @Bind(R.id.view_line)
    View mViewLine;
    @Bind(R.id.tv_save_setting)
    TextView mTvSaveSetting;
    /**
     * 开灯时间
     */
    private Date startTime;
    /**
     * 关灯时间
     */
    private Date endTime;
    /**
     * Set only through bindListener; it stays null if no PilotLampListener was ever bound, and
     * then time clicks and save do nothing.
     */
    private PilotLampListener listener;

    public PilotLampItemHolder() {
    }

    public PilotLampItemHolder(ViewGroup parent) {
        super(parent, R.layout.holder_pilot_lamp_item_layout);
    }

    /**
     * Description: 设置开始时间
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
        // A null time shows the hint text instead of a formatted value, so the row reads as not
        // yet chosen.
        if (startTime == null) {
            mCivgStartTime.setContent(getString(R.string.start_time_hint));
        } else {
            mCivgStartTime.setContent(DateUtils.formatTime(startTime));
        }
    }

    /**
     * Description: 设置结束时间
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
        if (endTime == null) {
            mCivgEndTime.setContent(getString(R.string.end_time_hint));
        } else {
            mCivgEndTime.setContent(DateUtils.formatTime(endTime));
        }
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    /**
     * Description: 获取开关状态
     */
    public boolean isSwitchOn() {
        // Reads the switch view, not the bound data, so it reflects toggles that are not yet
        // saved.
        return mCisvPilotTitle.isSwitchChecked();
    }

    /**
     * 不想关灯列表 事件监听器
     */
    public interface PilotLampListener {

        /**
         * Description:点击时间回调
         */
        void onTimeClick(View view, Date oldTime, int type);

        /**
         * Description: 点击保存设置回调
         */
        void onSave(View view, MPilotLampItemData data);

    }

    /**
     * Description:保存当前选择的时间到数据bean
     */
    public void saveToData() {
        // Copies the on-screen switch and the held times into the data, so a later isLampUnchanged
        // check against this data returns true until something is edited again.
        if (data != null) {
            data.setLampCloseStartTime(DateUtils.formatTime(startTime));
            data.setLampCloseEndTime(DateUtils.formatTime(endTime));
            data.setLampSwitch(mCisvPilotTitle.getSwitchStatus());
        }
    }

    private boolean isLampUnchanged() {
        // Returns true only when the switch status, start time and end time all match the bound
        // data; an empty stored time counts as changed. Callers must make sure startTime and
        // endTime are non-null, because they are passed to Date.compareTo.
        int switchStatus = data.getLampSwitch();
        //判断开关状态是否改变
        if (mCisvPilotTitle.getSwitchStatus() == switchStatus) {
            String bindStartTime = data.getLampCloseStartTime();
            //判断开始时间是否改变
            if (!TextUtils.isEmpty(bindStartTime)) {
                Date parseTime1 = DateUtils.parseTime(bindStartTime);
                // Times are compared as instants through compareTo, not as formatted strings.
                if (parseTime1.compareTo(startTime) == 0) {
                    String bindEndTime = data.getLampCloseEndTime();
                    //判断结束时间是否改变
                    if (!TextUtils.isEmpty(bindEndTime)) {
                        Date parseTime2 = DateUtils.parseTime(bindEndTime);
                        if (parseTime2.compareTo(endTime) == 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void bindListener(BaseView listener) {
        super.bindListener(listener);
        if (listener != null) {
            // Other listener types leave the current PilotLampListener unchanged.
            if (listener instanceof PilotLampListener) {
                this.listener = (PilotLampListener) listener;
            }
        }

    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup group) {
        return new PilotLampItemHolder(group);
    }

    @Override
    public void setData(MPilotLampItemData data) {
        super.setData(data);
        if (this.data == null) return;
        String lampSwitchName = this.data.getLampSwitchName();
        if (!TextUtils.isEmpty(lampSwitchName)) {
            mTvLampName.setText(lampSwitchName);
        }
        int lampSwitch = this.data.getLampSwitch();
        // Only the value 1 turns the switch on; 0 or any other value shows it off.
        mCisvPilotTitle.setSwitchStatus(lampSwitch == 1);
        String lampName = this.data.getLampName();
        if (!TextUtils.isEmpty(lampName)) {
            mCisvPilotTitle.setTitleContent(lampName);
        }
        //开始时间
        String lampCloseStartTime = this.data.getLampCloseStartTime();
        // An empty stored time clears startTime, whether it came from an earlier setData
        // or from setStartTime.
        startTime = TextUtils.isEmpty(lampCloseStartTime) ? null : DateUtils.parseTime(lampCloseStartTime);
        // Shows the raw stored string, so an empty value leaves the row blank rather than showing
        // the hint text that setStartTime uses.
        mCivgStartTime.setContent(lampCloseStartTime);
        //结束时间
        String lampCloseEndTime = this.data.getLampCloseEndTime();
        endTime = TextUtils.isEmpty(lampCloseEndTime) ? null : DateUtils.parseTime(lampCloseEndTime);
        mCivgEndTime.setContent(lampCloseEndTime);

        mCivgStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Type 0 marks the start time and 1 the end time; the currently held time goes in
                // as oldTime, or null if none is set.
                if(listener!=null)listener.onTimeClick(itemView,startTime,0);
            }
        });

        mCivgEndTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) listener.onTimeClick(itemView, endTime,1);
            }
        });

        mCisvPilotTitle.setSwitchOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                // Toggles only the view, with a 500 ms debounce; the bound data stays unchanged
                // until saveToData runs.
                boolean checked = mCisvPilotTitle.getSwitchStatus()!=1;
                mCisvPilotTitle.setSwitchStatus(checked);
            }
        });

        mTvSaveSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // Checking for null times first keeps isLampUnchanged from comparing against
                    // null.
                    if (startTime == null || endTime == null) {
                        //请选择开灯时间
                        dispatchIntEvent(R.string.select_on_time_first);
                        return;
                    } else if (isLampUnchanged()) {
                        dispatchIntEvent(R.string.changed_data_then_save);
                        return;
                    }
                    // onSave receives the bound data object; edits reach it only through
                    // saveToData.
                    listener.onSave(itemView, PilotLampItemHolder.this.data);
                }
            }
        });
    }


}
