/*
 * Shows one connected device as a list row and opens its detail screen on tap. setData reads the
 * bound MRouterDevice and picks an offline or an online way to draw the status line, the name
 * colour and the timestamp. It then fills the icon, the wifi type and the name, and finally
 * installs a debounced click handler. Resources, the activity and navigation all come from
 * eventListener, so a listener must be bound before setData runs.
 */
package com.dorbetro.app.holders;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.DeviceDetailActivity;
import com.dorbetro.app.models.MRouterDevice;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.DateUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ImageLoaderHelper;

/**
 * Description:设备界面 之 设备列表项 业务视图持有者
 */
public class DeviceHolder extends BaseRVAdapter.BaseViewHolder<MRouterDevice> {

    @Bind(R.id.tv_device_name)
    TextView mTvDeviceName;
    @Bind(R.id.tv_device_states)
    TextView mTvDeviceStates;
    @Bind(R.id.iv_device_img)
    ImageView mIvDeviceImg;

    @Bind(R.id.tv_wifi_type)
    TextView mTvWifiType;
    @Bind(R.id.tv_online_time)
    TextView mTvOnlineTime;

    /**
     * Builds an uninflated instance whose view fields stay null; createViewHolder inflates a new
     * holder rather than reusing this one.
     */
    public DeviceHolder() {
    }

    public DeviceHolder(ViewGroup parent) {
        super(parent, R.layout.holder_bind_device_layout);

    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup group) {
        return new DeviceHolder(group);
    }

    @Override
    public void setData(MRouterDevice data) {
        super.setData(data);
        if (this.data == null) return;
        Resources resources =  eventListener.provideResources();
        // Only status 0 counts as offline; any other value, such as 1 or 2, takes the online
        // branch.
        boolean isOffLine = this.data.getDeviceStatus() == 0;
        String formatString;
        if (isOffLine) {
            mTvDeviceStates.setText(R.string.device_offline_status);
            mTvDeviceStates.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvDeviceName.setTextColor(resources.getColor(R.color.app_base_gray));
            if (this.data.isLoginAccountDevice()) {
                mTvDeviceName.setText(getString(R.string.my_device));
            }
            // The status time must be a decimal long string, because Long.parseLong throws on
            // anything else, including an empty value.
            formatString = formatString(R.string.offline_time,
                    DateUtils.formatDateTime(Long.parseLong(this.data.getDeviceStatusTime())));
        } else {
            if (!TextUtils.isEmpty(this.data.getDeviceStatusWifi())) {
                ImageLoaderHelper.setCompoundIcon(eventListener.getActivity(),R.drawable.ic_simple_wifi, mTvDeviceStates, 0);
                mTvDeviceStates.setText(this.data.getDeviceStatusWifi());
            }else{
                mTvDeviceStates.setText("");
                mTvDeviceStates.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            formatString = formatString(R.string.online_start_time,
                    DateUtils.formatDateTime(Long.parseLong(this.data.getDeviceStatusTime())));
            if (this.data.isLoginAccountDevice()) {
                mTvDeviceName.setTextColor(resources.getColor(R.color.app_base_red));
                mTvDeviceName.setText(getString(R.string.my_device));
            } else {
                mTvDeviceName.setTextColor(resources.getColor(R.color.common_app_black));
            }
        }

        ImageLoaderHelper.displayImage(this.data.getDevIcon(), mIvDeviceImg);

        if (!TextUtils.isEmpty(formatString)) {
            mTvOnlineTime.setVisibility(View.VISIBLE);
            ImageLoaderHelper.setCompoundIcon(eventListener.getActivity(),R.drawable.ic_clock, mTvOnlineTime, 0);
            mTvOnlineTime.setText(formatString);
        } else {
            mTvOnlineTime.setVisibility(View.GONE);
        }
        // For other devices an empty name leaves whatever text the view already holds, which may
        // come from an earlier bind.
        if (!this.data.isLoginAccountDevice()) {
            if (!TextUtils.isEmpty(this.data.getDeviceName())) {
                mTvDeviceName.setText(this.data.getDeviceName());
            }
        }
        if (!TextUtils.isEmpty(this.data.getWifiType())) {
            mTvWifiType.setVisibility(View.VISIBLE);
            mTvWifiType.setText(this.data.getWifiType());
            // Offline rows use the lighter gray and online rows the deeper gray, in line with the
            // dimmed name colour of offline devices.
            if (isOffLine) {
                mTvWifiType.setTextColor(eventListener.provideResources().getColor(R.color.gray));
            } else {
                mTvWifiType.setTextColor(eventListener.provideResources().getColor(R.color.gray_deep));
            }
        } else {
            mTvWifiType.setVisibility(View.GONE);
        }

        //Item点击事件，跳转到设备详情
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // DeviceHolder.this.data is read when the tap happens, so a recycled row opens the
                // device bound most recently.
                DeviceDetailActivity.start(eventListener, DeviceHolder.this.data);
            }
        });

    }



}
