/*
 * Dialog that shows the router described by an MUnBindRouterInfo (name, Wi-Fi names and image) and
 * then either binds it to the current user or sends the user to network setup. newInstance stores
 * the info and an OnRouterUnbindListener in plain fields. initViews later reads those fields to
 * fill the views and to choose the role of the main button from network_status. Binding goes
 * through RouterApi, and a successful result is reported to the listener's onRouterUnbind. The
 * close icon calls the listener's Action0 call().
 */
package com.dorbetro.app.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.NetConfigGuideActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.OnRouterUnbindListener;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.AppUtils;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.RxUtils;

/**
 * 绑定或配置路由器dialog
 */
public class BindRouterDialog extends HNBaseAnimationDialogFragment {


    @Bind(R.id.iv_dialog_bg)
    ImageView mIvDialogBg;
    @Bind(R.id.iv_router_img)
    ImageView mIvRouterImg;
    @Bind(R.id.ll_router_name)
    LinearLayout mLlRouterName;
    @Bind(R.id.tv_bind_now)
    TextView mTvBindNow;
    @Bind(R.id.rl_main_view_container)
    RelativeLayout mRlMainViewContainer;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_router_name)
    TextView mTvRouterName;
    @Bind(R.id.ll_router_container)
    LinearLayout mLlRouterContainer;
    @Bind(R.id.ll_wifi_name)
    LinearLayout mLLWifiName;
    @Bind(R.id.tv_wifi_name)
    TextView mTvWifiName;
    @Bind(R.id.tv_wifi_5G_name)
    TextView mTvWifi5GName;
    @Bind(R.id.ll_wifi_5G_name)
    LinearLayout mLlWifi5GName;

    /**
     * Receives onRouterUnbind after a successful bind, and call() when the close icon is tapped.
     */
    private OnRouterUnbindListener unbindListener;
    /**
     * Router data that is both displayed and sent to the server; it may be null, and both
     * initViews and bindRouter check for that.
     */
    private MUnBindRouterInfo routerInfo;

    /**
     * Needs both sn and mac: if either is empty, or routerInfo is null, only a router_error toast
     * is shown and no request is made.
     */
    private void bindRouter() {
        if (null == routerInfo || TextUtils.isEmpty(routerInfo.getSn()) || TextUtils.isEmpty(routerInfo.getMac())) {
            showToastRes(R.string.router_error);
            return;
        }
        showLoading();
        // The user id comes from AppUtils and the fourth argument is sent as an empty string;
        // RxUtils.observableScheduler applies its schedulers before subscription.
        ApiClient.createService(RouterApi.class).bindRouter(routerInfo.getSn(), routerInfo.getMac(), AppUtils.getUserId(), "")
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        // A null response body ends handling here, with no toast.
                        if (null == baseResponse) return;
                        // The status is compared as a string. "200" means success and goes to the
                        // listener, "60103" shows the server's own message, and any other value
                        // shows the generic bind_failed text.
                        if ("200".equals(baseResponse.getStatus())) {
                            // 绑定成功，回调路由器信息
                            if (unbindListener != null)
                                unbindListener.onRouterUnbind(routerInfo.getSn(), routerInfo);
                        } else if ("60103".equals(baseResponse.getStatus())) {
                            hideLoading();
                            // If the server message is empty, no toast is shown for this status.
                            if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                                showToast(baseResponse.getMessage());
                            }
                        } else {
                            hideLoading();
                            showToastRes(R.string.bind_failed);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Request failures arrive here; the loader is hidden and the net_err text
                        // is shown.
                        hideLoading();
                        showToastRes(R.string.net_err);
                    }
                });
    }

    /**
     * Fills the views from routerInfo and wires both buttons. When routerInfo is null, the texts
     * keep their layout defaults and the main button offers binding.
     */
    @Override
    public void initViews() {
        if (null != routerInfo) {
            String routerName = routerInfo.getRouterName();
            // An empty name hides only the name TextView; a non-empty name makes the whole name
            // row visible.
            if (TextUtils.isEmpty(routerName)) {
                mTvRouterName.setVisibility(View.GONE);
            } else {
                mLlRouterName.setVisibility(View.VISIBLE);
                mTvRouterName.setText(routerName);
            }
            String wifiName = routerInfo.getWifiName();
            String wifiName5 = routerInfo.getWifiName5();
            // Four Wi-Fi cases. With 2.4G "Home" and 5G "Home", one row is shown. With "Home" and
            // "Home_5G", two rows are shown. With an empty 2.4G name and 5G "Home_5G", only the 5G
            // row is shown. With both names empty, both rows are hidden.
            if (TextUtils.isEmpty(wifiName)) {
                mLLWifiName.setVisibility(View.GONE);
                if (TextUtils.isEmpty(wifiName5)) {
                    mLlWifi5GName.setVisibility(View.GONE);
                } else {
                    mLlWifi5GName.setVisibility(View.VISIBLE);
                    mTvWifi5GName.setText(wifiName5);
                }
            } else {
                mLLWifiName.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(wifiName5)) {
                    mTvWifiName.setText(wifiName);
                    mLlWifi5GName.setVisibility(View.GONE);
                } else {
                    // When the two names are identical, the name is shown once, in the 2.4G row.
                    if (wifiName.equals(wifiName5)) {
                        mTvWifiName.setText(wifiName);
                        mLlWifi5GName.setVisibility(View.GONE);
                    } else {
                        mTvWifiName.setText(wifiName);
                        mTvWifi5GName.setText(wifiName5);
                        mLlWifi5GName.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


        // routerInfo may be null here; each read below checks it first.
        if (null != routerInfo && !TextUtils.isEmpty(routerInfo.getDev_img())) {
            // Removing the cached entry first stops displayImage from reusing an earlier cached
            // copy for the same key.
            ImageLoaderHelper.removeCachedImage(routerInfo.getDev_img());
            ImageLoaderHelper.displayImage(routerInfo.getDev_img(), mIvRouterImg);
        }
        // Only network_status 0 selects configuration. Any other value, or a null routerInfo,
        // makes the button perform binding.
        final boolean finalConfigFlag = (null != routerInfo && routerInfo.getNetwork_status() == 0);// 未配置网络
        if (finalConfigFlag) mTvBindNow.setText(R.string.ringt_now_config);
        else mTvBindNow.setText(R.string.bind_now);
        // The listener's call() runs before the dismissal, and both happen only when a listener
        // was supplied.
        mIvClose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (unbindListener != null) {
                    unbindListener.call();
                    dismissAllowingStateLoss();
                }
            }
        });
        mTvBindNow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // finalConfigFlag can only be true when routerInfo was non-null, so the getSn and
                // getWanType reads below have data.
                if (finalConfigFlag) {
                    // 连接配置界面
                    NetConfigGuideActivity.start(getActivity(), routerInfo.getSn(), routerInfo.getWanType());
                    // The host activity is finished after the guide starts, so it is removed from
                    // the back stack.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // 绑定
                    bindRouter();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_router_dialog;
    }

    /**
     * Tells the base dialog not to cancel when the user touches outside it.
     */
    @Override
    public boolean isCancelableOutside() {
        return false;
    }

    /**
     * API level 26 and above use AnimScaleAlphy; older versions fall back to AnimScale.
     */
    @Override
    public int getAnimStyle() {
        if (Build.VERSION.SDK_INT >= 26) {
            return R.style.AnimScaleAlphy;
        }
        return R.style.AnimScale;
    }

    /**
     * Both values go into plain fields that initViews reads later, so they must be set before the
     * dialog's views are created.
     */
    public static BindRouterDialog newInstance(MUnBindRouterInfo info, OnRouterUnbindListener listener) {
        BindRouterDialog dialog = new BindRouterDialog();
        dialog.setUnbindListener(listener);
        dialog.setRouterInfo(info);
        return dialog;
    }

    public void setUnbindListener(OnRouterUnbindListener listener) {
        this.unbindListener = listener;
    }

    public void setRouterInfo(MUnBindRouterInfo routerInfo) {
        this.routerInfo = routerInfo;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
