/*
 * Dialog offering four MQTT host choices, stored as values 1 to 4 through
 * MmkvStore.saveHostRelease. The current choice is shown in red. A click saves the new value,
 * tells the attached activity through OnPageChangeListener only when it differs, and closes the
 * dialog. The listener is picked up in onAttach, so the host activity must implement that
 * interface to be notified.
 */
package com.dorbetro.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.OnPageChangeListener;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;

/**
 * Mqtt主机地址选择dialog
 */

public class SwitchMqttHostDialog extends HNBaseAnimationDialogFragment {

    @Override
    public int getLayoutId() {
        // Layout must contain the four ids bound by the generated ViewBinder.
        return R.layout.dialog_switch_matt_host_layout;
    }

    @Bind(R.id.tv_inner_net_dev)
    TextView mTvInnerNetDev;//点击切换至内网
    @Bind(R.id.tv_public_net_dev)
    TextView mTvPublicNetDev;//点击切换至外网
    @Bind(R.id.tv_user_mqtt_topic)
    TextView mTvUserMqttTopic;//点击切换至用户服务
    @Bind(R.id.tv_release_net)
    TextView mTvReleaseNet;//点击切换至release服务

    private OnPageChangeListener callback;

    /**
     * Read once when the dialog object is created. Clicks save to the store without updating this
     * field, which is harmless because each successful click closes the dialog.
     */
    private int currentHost = MmkvStore.getHostRelease();


    /**
     * Every click saves its value even if it equals the current one; only the change notification
     * depends on a difference.
     */
    private void bindHostClicks() {
        mTvInnerNetDev.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                // Option 3, labelled inner network, is saved before the dialog closes.
                MmkvStore.saveHostRelease(3);
                if (currentHost != 3 && callback != null) {
                    callback.onPageChanged(3);
                }
                dismissAllowingStateLoss();
            }
        });

        mTvReleaseNet.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                // Option 2, labelled release, follows the same save, notify-on-change, close
                // order.
                MmkvStore.saveHostRelease(2);
                if (currentHost != 2 && callback != null) {
                    callback.onPageChanged(2);
                }
                dismissAllowingStateLoss();
            }
        });

        mTvPublicNetDev.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                // Option 1, labelled public network, follows the same order.
                MmkvStore.saveHostRelease(1);
                if (currentHost != 1 && callback != null) {
                    callback.onPageChanged(1);
                }
                dismissAllowingStateLoss();
            }
        });

        mTvUserMqttTopic.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //连接用户的Mqtt服务，需要先登录
                if(UserManager.getInstance().isLoggedIn()){
                    MmkvStore.saveHostRelease(4);
                    if (currentHost != 4 && callback != null) {
                        callback.onPageChanged(4);
                    }
                    dismissAllowingStateLoss();
                }else{
                    showToast("请先登录之后再进行操作");
                }
            }
        });
    }

    private void updateTextColors() {
        // Colours all four options on each call; a stored value outside 1 to 4 leaves every colour
        // unchanged.
        switch (currentHost){
            case 1:
                mTvInnerNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvReleaseNet.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvPublicNetDev.setTextColor(provideResources().getColor(R.color.app_base_red));
                mTvUserMqttTopic.setTextColor(provideResources().getColor(R.color.hn_black_message));
                break;
            case 2:
                mTvInnerNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvReleaseNet.setTextColor(provideResources().getColor(R.color.app_base_red));
                mTvPublicNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvUserMqttTopic.setTextColor(provideResources().getColor(R.color.hn_black_message));
                break;
            case 3:
                mTvInnerNetDev.setTextColor(provideResources().getColor(R.color.app_base_red));
                mTvReleaseNet.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvPublicNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvUserMqttTopic.setTextColor(provideResources().getColor(R.color.hn_black_message));
                break;
            case 4:
                mTvInnerNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvReleaseNet.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvPublicNetDev.setTextColor(provideResources().getColor(R.color.hn_black_message));
                mTvUserMqttTopic.setTextColor(provideResources().getColor(R.color.app_base_red));
                break;
        }
    }

    @Override
    public void initViews() {
        // Colours are applied first, then click handlers are attached.
        updateTextColors();
        bindHostClicks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement OnPageChangeListener, callback stays null and clicks
        // save without notifying.
        if (context != null && context instanceof OnPageChangeListener) {
            callback = (OnPageChangeListener) context;
        }


    }
}
