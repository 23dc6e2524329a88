/*
 * Shows the message-push switches and keeps them in step with a 0/1 status string held in
 * MmkvStore and on the server. The user-info request yields null unless it succeeds. onResult
 * caches any non-empty messageSwitch, and applySwitchStatus then sets each switch from its digit,
 * with the first digit also showing or hiding the rest. Tapping a switch records its index, and
 * submitPushSetting sends a six-digit string with that switch flipped; on success the returned
 * string is cached and applied the same way. switchViews is built in onInitData, and its order
 * fixes each switch's digit position.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.R;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class PushSettingFragment extends HNRouterBaseFragment<MUserInfo> {

    @Bind(R.id.cisv_no_message)
    CommonInfoSwitchView mCisvNoMessage;
    @Bind(R.id.cisv_new_notify)
    CommonInfoSwitchView mCisvNewNotify;

    /**
     * Index i maps to character i of the status string. It is null before onInitData and after
     * onDestroyView, which makes building and applying fall back to the cache or do nothing.
     */
    private List<CommonInfoSwitchView> switchViews;

    private UserApi getUserApi() {
        return ApiClient.createService(UserApi.class);
    }

    /**
     * 0 for new notify and 1 for no message, matching the order in initSwitchViews; it is -1 until
     * the first tap and is read only when the string is built.
     */
    private int clickedIndex = -1;

    private String buildSwitchStatusString() {
        // With no views, the cached string is sent unchanged.
        if (CollectionUtils.isCollectionEmpty(switchViews)) {
            return MmkvStore.getSwitchResult();
        }
        StringBuilder builder = new StringBuilder();
        // 开关状态串固定为6位，被点击的开关取相反状态
        for (int i = 0; i < 6; i++) {
            if (i < switchViews.size()) {
                CommonInfoSwitchView infoSwitchView = switchViews.get(i);
                if (i == clickedIndex) {
                    builder.append(infoSwitchView.getOppositeSwitchStatus());
                } else {
                    builder.append(infoSwitchView.getSwitchStatus());
                }
            } else {
                // 塞0
                builder.append(0);
            }
        }
        // For example, if new notify reports 1 and the tapped no-message switch reports 0, its
        // opposite 1 is used and the four unused slots are padded, giving 110000.
        return builder.toString();
    }

    private void bindSwitchListeners() {
        mCisvNewNotify.setSwitchOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clickedIndex = 0;
                submitPushSetting();
            }
        });
        mCisvNoMessage.setSwitchOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clickedIndex = 1;
                submitPushSetting();
            }
        });
    }

    private void initSwitchViews() {
        // New notify goes first because its digit also controls whether the other switches are
        // visible.
        switchViews = new ArrayList<>();
        switchViews.add(mCisvNewNotify);
        switchViews.add(mCisvNoMessage);
    }

    private void applySwitchStatus() {
        if (CollectionUtils.isCollectionEmpty(switchViews)) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            String switchStatus = MmkvStore.getSwitchResult();
            if (TextUtils.isEmpty(switchStatus)) {
                return;
            }
            char[] chars = switchStatus.toCharArray();
            // Only the digit 1 means on; any other character, including a non-digit for which
            // Character.digit returns -1, reads as off.
            boolean firstSwitchStatus = Character.digit(chars[0], 10) == 1;
            switchViews.get(0).setSwitchStatus(firstSwitchStatus);
            for (int i = 1; i < switchViews.size(); i++) {
                int switchStatusFlag = Character.digit(chars[i], 10);
                boolean isChecked = switchStatusFlag == 1;
                switchViews.get(i).setSwitchStatus(isChecked);
                // A switch after the first is shown only while the first is on; for example, a
                // cached 01 prefix hides no message while still setting it to on.
                switchViews.get(i).setVisibility(firstSwitchStatus ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * This code changes switch state only from the server's returned messageSwitch, so a failed or
     * unsuccessful request leaves the switches as they were; loading is hidden on both outcomes.
     */
    private void submitPushSetting() {
        showLoading();
        getUserApi().setMessageSwitch(buildSwitchStatusString()).
                compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<ResponseRegisterOrLogin>() {
                    @Override
                    public void onData(ResponseRegisterOrLogin login) {
                        hideLoading();
                        if (isSuccess(login)) {
                            MUserInfo userInfo = login.getData();
                            // An empty or missing messageSwitch keeps the previous cache and skips
                            // re-applying it.
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getMessageSwitch())) {
                                MmkvStore.saveSwitchResult(userInfo.getMessageSwitch());
                                applySwitchStatus();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                    }
                });

    }

    @Override
    protected void onInitData() {
        super.onInitData();
        initSwitchViews();
        bindSwitchListeners();
    }

    @Override
    protected Observable<MUserInfo> createDataObservable() {
        // An unsuccessful response maps to null, which onResult still handles by applying the
        // cached string.
        return getUserApi().getUserInfo().map(new Func1<ResponseRegisterOrLogin, MUserInfo>() {
            @Override
            public MUserInfo call(ResponseRegisterOrLogin responseRegisterOrLogin) {
                if (isSuccess(responseRegisterOrLogin)) {
                    return responseRegisterOrLogin.getData();
                }
                return null;
            }
        });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.message_push_title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the list makes a response that arrives after the view is gone return early in
        // applySwitchStatus instead of touching unbound views.
        if (switchViews != null) {
            switchViews.clear();
            switchViews = null;
        }
    }

    @Override
    protected void onResult(MUserInfo userInfo) {
        super.onResult(userInfo);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMessageSwitch())) {
            MmkvStore.saveSwitchResult(userInfo.getMessageSwitch());
        }
        // This runs even for null or empty data, so a previously cached string is still shown.
        applySwitchStatus();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_push_setting_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }
}
