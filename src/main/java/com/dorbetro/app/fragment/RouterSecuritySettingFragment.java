/*
 * Runs the router security screen. It has four entries and a spinning shield graphic sized from
 * the screen width. Status comes from createDataObservable and reaches onResult, which stores it
 * in safeStatus and updates the security mode entry. A REFRESH_SECURITY_MODE_TYPE event can later
 * change the stored mode type. Both paths then call updateAutoProtectedVisibility, so the
 * protected-list entry follows the current mode. Listeners are attached before any data arrives,
 * which is why the mode entry checks safeStatus before it opens its screen.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.AccessRightActivity;
import com.dorbetro.app.activity.PasswordManagerActivity;
import com.dorbetro.app.activity.ProtectedListActivity;
import com.dorbetro.app.activity.SecuritySettingActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.models.MRouterSafeStatus;
import com.dorbetro.app.models.response.MRouterSecurityData;
import com.dorbetro.app.models.response.mqttResponse.ResponseSecurity;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.views.CommonSelectInfoViewGroup;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.AnimationHelper;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;

public class RouterSecuritySettingFragment extends MQTTBaseScrollFragment<ResponseSecurity> {

    /**
     * Sizes are computed once, when the fragment is constructed, with integer division after each
     * multiplication. For a 1080 px wide screen, the area is 648, the background is 388 (648*3/5 =
     * 388.8), the shield width is 194 and the shield height is 181 (4536/25).
     */
    private final int shieldAreaSize = ScreenUtils.getScreenWidth()*3/5;
    private final int shieldBgSize = shieldAreaSize*3/5;
    private final int shieldWidth = shieldAreaSize*3/10;
    private final int shieldHeight = shieldAreaSize*7/25;
    /**
     * Null until onResult receives a successful response that contains a safe mode.
     */
    private MRouterSafeStatus safeStatus;

    @Bind(R.id.csivg_security_mode)
    CommonSelectInfoViewGroup mCsivgSecurityMode;
    @Bind(R.id.csivg_black_list)
    CommonSelectInfoViewGroup mCsivgBlackList;
    @Bind(R.id.csivg_password_manager)
    CommonSelectInfoViewGroup mCsivgPasswordManager;
    @Bind(R.id.csivg_auto_protected_list)
    CommonSelectInfoViewGroup mCsivgAutoProtectedList;

    @Bind(R.id.iv_shield_bg)
    ImageView mIvShieldBg;
    @Bind(R.id.rl_animation_container)
    RelativeLayout mRlAnimationContainer;
    @Bind(R.id.iv_shield)
    ImageView mIvShield;

    private RouterApi routerApi() {
        return ApiClient.createService(RouterApi.class);
    }

    private void bindClickListeners() {
        mCsivgSecurityMode.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Opening the mode screen needs both a network connection and loaded status.
                // Otherwise a toast explains why the screen was not opened.
                if (!RouterInfoManager.isNetworkConnected()) {
                    showToastRes(R.string.net_work_unavaulable);
                    return;
                }
                if (safeStatus == null) {
                    showToastRes(R.string.data_is_null_waitting);
                    return;
                }
                SecuritySettingActivity.start(asBaseView(), safeStatus);
            }
        });

        mCsivgBlackList.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AccessRightActivity.start(asBaseView());
            }
        });


        mCsivgPasswordManager.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PasswordManagerActivity.Companion.start(asBaseView());
            }

        });

        mCsivgAutoProtectedList.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ProtectedListActivity.start(asBaseView(),safeStatus);
            }
        });
    }

    /**
     * The protected-list entry is visible only when the mode type is 1 or 2. Type 3, any other
     * value, or no status yet hides it.
     */
    private void updateAutoProtectedVisibility() {
        if (safeStatus != null) {
            int type = safeStatus.getSafeModeType();

            if (3 == type) {
                mCsivgAutoProtectedList.setVisibility(View.GONE);
            } else {
                if (1 == type || 2 == type) {
                    mCsivgAutoProtectedList.setVisibility(View.VISIBLE);
                } else {
                    mCsivgAutoProtectedList.setVisibility(View.GONE);
                }
            }
        } else {
            mCsivgAutoProtectedList.setVisibility(View.GONE);
        }
    }

    private void adjustShieldSize() {
        // Edits the existing layout params in place. The background is a square and the shield is
        // a rectangle slightly wider than it is tall.
        mRlAnimationContainer.getLayoutParams().height = shieldAreaSize;
        ViewGroup.LayoutParams params1 = mIvShieldBg.getLayoutParams();
        params1.width = params1.height = shieldBgSize;

        ViewGroup.LayoutParams params2 = mIvShield.getLayoutParams();
        params2.width = shieldWidth;
        params2.height = shieldHeight;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Hides the loading indicator and turns off pull-to-refresh before the views are set up.
        setKeepLoadingShown(false);
        setCanRefresh(false);

        adjustShieldSize();
        updateAutoProtectedVisibility();
        bindClickListeners();
        // Starts the shield background spinning once the views are sized. onDestroyView hands this
        // view to ScreenUtils.resetViewState.
        AnimationHelper.startSpinning(mIvShieldBg);
    }

    @Override
    protected Observable<ResponseSecurity> createDataObservable() {
        // Returns null instead of an observable when the unique code is missing. Otherwise it
        // requests the safe mode for the current router id.
        if (TopicUtils.isUniqueCodeEmpty()) return null;
        return routerApi().getRouterSafeMode(MmkvStore.getCurrentRouterId());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.router_security_setting);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ScreenUtils.resetViewState(mIvShieldBg);
    }

    @Override
    public void onEventMainThread(MEventBusEntity entity) {
        super.onEventMainThread(entity);

        switch (entity.getEventBusType()) {
            case REFRESH_SECURITY_MODE_TYPE:
                // Only an Integer tag is used. The new type updates both texts of the mode entry
                // and the protected-list visibility.
                Object obj = entity.getTag();
                if (obj != null && obj instanceof Integer) {
                    int type = (int) obj;
                    safeStatus.setSafeModeType(type);
                    mCsivgSecurityMode.setExtraContent(RouterMessages.getSpeedLevelName(type));
                    mCsivgSecurityMode.setDesContent(RouterMessages.getProtectionModeName(type));
                    updateAutoProtectedVisibility();
                }
                break;
        }
    }

    @Override
    protected void onResult(ResponseSecurity response) {
        super.onResult(response);
        if (isSuccess(response)) {
            MRouterSecurityData data = response.getData();
            if (data != null) {
                // safeStatus is replaced by whatever the data holds, null included. A null value
                // then hides the protected-list entry through updateAutoProtectedVisibility.
                safeStatus = data.getRouterSafeMode();
                if (safeStatus != null) {
                    // 目前模式id
                    int id = safeStatus.getSafeModeType();
                    // 更新当前模式的名字和介绍
                    mCsivgSecurityMode.setExtraContent(RouterMessages.getSpeedLevelName(id));
                    mCsivgSecurityMode.setDesContent(RouterMessages.getProtectionModeName(id));
                }
                updateAutoProtectedVisibility();
            }
        }
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_router_security_setting_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

}
