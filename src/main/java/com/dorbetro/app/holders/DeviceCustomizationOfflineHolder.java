/*
 * Shows one timed Wi-Fi entry in a list: a title, a description built from the entry's mode, start
 * and end time and repeat days, and a switch that mirrors the stored state. Switch taps are
 * reported, with the requested new state, to a listener that bindListener picks up when the bound
 * view implements SwitchChangeListener. Entries whose mode is neither 1 nor 2 also open the timing
 * screen when the row is tapped. Modes 1 and 2 have their row click cleared.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterAndDeviceWifiTimingActivity;
import com.dorbetro.app.callback.FlagMarker;
import com.dorbetro.app.callback.ModeMarker;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DateUtils;
import com.dorbetro.common.utils.DebouncedClickListener;

public class DeviceCustomizationOfflineHolder
        extends BaseRVAdapter.BaseViewHolder<MMqttOfflineItem> {
    @Bind(R.id.cisv_time)
    public CommonInfoSwitchView mCisvTime;


    private SwitchChangeListener switchListener;

    public DeviceCustomizationOfflineHolder(ViewGroup parent) {
        super(parent, R.layout.holder_device_ontime_offline_item_layout);
    }

    public DeviceCustomizationOfflineHolder() {
    }

    /**
     * The switch listener is only replaced when the new listener implements SwitchChangeListener;
     * otherwise any earlier one is kept.
     */
    @Override
    public void bindListener(BaseView listener) {
        super.bindListener(listener);
        if (listener != null && listener instanceof SwitchChangeListener) {
            this.switchListener = (SwitchChangeListener) listener;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new DeviceCustomizationOfflineHolder(parent);
    }

    /**
     * A null item returns early and leaves the previous item's title, text and listeners in place.
     */
    @Override
    public void setData(MMqttOfflineItem data) {
        super.setData(data);
        if (this.data == null) return;
        int mode = this.data.getWifiSwitchMode();
        String name = this.data.getWifiSwitchName();
        if (!TextUtils.isEmpty(name)) {
            mCisvTime.setTitleContent(name);
        } else {
            mCisvTime.setTitleContent("");
        }
        String day = DateUtils.formatRepeatDays(this.data.getWifiSwitchDay());
        StringBuilder builder = new StringBuilder();
        // Modes 1 and 2 get a label in front of the time range; other modes show only the
        // formatted start time, end time and days.
        switch (mode) {
            case 1:
                builder.append(SuperViewHolder.getString(R.string.rest_noon));
                break;
            case 2:
                builder.append(SuperViewHolder.getString(R.string.deep_night_time));
                break;
        }
        builder.append(SuperViewHolder.formatString(R.string.start_end_time,
                this.data.getOffWifiStartTime(), this.data.getOffWifiEndTime(), day));

        mCisvTime.setDesContent(builder.toString());

        mCisvTime.setSwitchOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View view) {
                if (switchListener != null) {
                    // Reads the item at click time and asks for the opposite of its stored state:
                    // a stored 1 sends false, and any other value sends true.
                    boolean isActive = (DeviceCustomizationOfflineHolder.this.data.getWifiSwitch() != 1);
                    switchListener.onSwitchChanged(mCisvTime.getSwitch(), isActive,
                            DeviceCustomizationOfflineHolder.this.data);
                }
            }
        });
        int switchMode = this.data.getWifiSwitch();
        mCisvTime.setSwitchStatus(switchMode == 1);

        // Modes 1 and 2 get no row click. The explicit null removes a listener that a recycled
        // holder may still carry from an earlier item.
        if (mode != 1 && mode != 2) {
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (eventListener == null) return;
                    // ModeMarker is checked first, so a listener implementing both markers gets 2,
                    // and one implementing neither gets -1.
                    int modeFrom = -1;
                    if (eventListener instanceof ModeMarker) {
                        modeFrom = 2;
                    } else if (eventListener instanceof FlagMarker) {
                        modeFrom = 1;
                    }
                    RouterAndDeviceWifiTimingActivity
                            .start(eventListener, DeviceCustomizationOfflineHolder.this.data, modeFrom);
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }


    /**
     * The boolean is the state the switch is being asked to take, not its current state.
     */
    public interface SwitchChangeListener {
        void onSwitchChanged(Switch view, boolean mode, MMqttOfflineItem data);
    }

}
