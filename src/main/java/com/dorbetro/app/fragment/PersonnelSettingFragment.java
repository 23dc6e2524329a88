/*
 * Builds the personal settings screen: a header with avatar, display name and phone number, a list
 * of entries that open other activities, and a logout button behind a confirmation dialog. The
 * base scroll fragment drives loading. loadData skips the request when no token is stored, and
 * otherwise createDataObservable fetches the user info that onResult passes to updateUserInfo.
 * EventBus notifications in onEventMainThread can also refresh the header, reset it or reload it.
 * Two stores decide login state. MmkvStore's token controls the logout button and the header click
 * target, while UserManager's isLoggedIn gates the header contents and feedback.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.InternetSurfingSettingActivity;
import com.dorbetro.app.activity.LoginActivity;
import com.dorbetro.app.activity.MessageActivity;
import com.dorbetro.app.activity.MyRoutersActivity;
import com.dorbetro.app.activity.PersonnelCenterActivity;
import com.dorbetro.app.activity.PilotLampNoteActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.activity.SuggestionCallBackActivity;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.utils.ClickListenerHook;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_base.elvis_base.ElvisBaseScrollFragment;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.views.RoundAngleImageView;

import rx.Observable;
import rx.functions.Func1;

/**
 * 个人设置
 */
public class PersonnelSettingFragment extends ElvisBaseScrollFragment<MUserInfo> {

    @Bind(R.id.raiv_avatar)
    RoundAngleImageView mRaivAvatar;
    @Bind(R.id.tv_user_name)
    TextView mTvUserName;
    @Bind(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @Bind(R.id.rl_personnel_info)
    RelativeLayout mRlPersonnelInfo;
    @Bind(R.id.civg_my_routers)
    CommonInfoViewGroup mCivgMyRouters;
    @Bind(R.id.civg_info_light)
    CommonInfoViewGroup mCivgInfoLight;
    @Bind(R.id.civg_net_setting)
    CommonInfoViewGroup mCivgNetSetting;
    @Bind(R.id.civg_router_setting)
    CommonInfoViewGroup mCivgRouterSetting;
    @Bind(R.id.tv_login_out)
    TextView mTvLoginOut;
    @Bind(R.id.rl_avatar_container)
    RelativeLayout mRlAvatarContainer;
    @Bind(R.id.civg_feedback)
    CommonInfoViewGroup mCivgFeedback;
    @Bind(R.id.civg_my_messages)
    CommonInfoViewGroup mCivgMyMessage;

    /**
     * Scales the header to 440/1218 of the screen height. The multiplication runs before the
     * division, so integer truncation happens only once. For example, a 2436px screen gives
     * 2436*440/1218 = 880. The value is computed once, when the class loads.
     */
    private static final int headerHeight = (ScreenUtils.getScreenHeight() * 440 / 1218);

    /**
     * Kept as a field so the logout callbacks can dismiss the dialog after the request finishes.
     * It is nulled after each dismissal, so a later dismissal is skipped.
     */
    private HNCommonDialog exitDialog;

    private UserApi getApiService() {
        return ApiClient.createService(UserApi.class);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Runs before the click listeners are attached, so the header height is set before the
        // user can interact with the screen.
        adjustHeaderLayout();
        updateLoginOutVisibility();
        initClickListeners();
    }

    private void initClickListeners() {
        mRlPersonnelInfo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Chooses the destination from the stored token alone: with no token the click
                // opens login, and otherwise it opens the personnel center.
                if (TextUtils.isEmpty(MmkvStore.getToken())) {
                    LoginActivity.start(asBaseView());
                } else {
                    PersonnelCenterActivity.start(asBaseView());
                }
            }
        });

        mCivgMyMessage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                MessageActivity.start(asBaseView());
            }
        });
        mCivgMyRouters.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                MyRoutersActivity.start(asBaseView());
            }
        });
        mCivgNetSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InternetSurfingSettingActivity.start(asBaseView());
            }
        });
        mCivgRouterSetting.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RouterManagerActivity.start(asBaseView());
            }
        });
        mCivgInfoLight.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PilotLampNoteActivity.Companion.start(asBaseView());
            }
        });

        mTvLoginOut.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A new dialog is built on every click and replaces any earlier reference. Only
                // the positive button calls logout(), so dismissing the dialog another way sends
                // no request.
                exitDialog = HNCommonDialog.newInstanceWithPositive(getString(R.string.is_exit_account),
                        getString(R.string.make_sure), new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                logout();
                            }
                        });
                exitDialog.show(getChildFragmentManager(), "ExitConfirmDialog");
            }
        });

        mCivgFeedback.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the header click, this checks UserManager rather than the token. A
                // logged-out user gets a toast, and no login screen opens.
                if (UserManager.getInstance().isLoggedIn()) {
                    SuggestionCallBackActivity.start(getContext());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });

        // Called after the three listeners above are set, so the hook receives these views with
        // their debounced listeners already installed.
        ClickListenerHook.hookClickListeners(mCivgNetSetting, mCivgRouterSetting, mCivgInfoLight);
    }

    private void logout() {
        showLoading();
        // The terminal type comes from MmkvStore and falls back to "android" when none is stored.
        getApiService().logout(MmkvStore.getString("terminalType", "android"))
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        hideLoading();
                        // Only a successful response clears the session, and the steps run in
                        // order. Local user data and the MQTT service are cleared first, then the
                        // button visibility is updated from the now-empty token, then login starts
                        // while getActivity() is still valid, and finishActivity comes last.
                        if (isSuccess(baseResponse)) {
                            UserManager.logout();
                            UserManager.stopUserMqttService(getActivity());
                            updateLoginOutVisibility();
                            LoginActivity.start(getActivity(), 3);

                            if (exitDialog != null) {
                                exitDialog.dismissAllowingStateLoss();
                                exitDialog = null;
                            }
                            finishActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure only the loading indicator is hidden. The confirmation dialog
                        // stays open and the session is left intact.
                        hideLoading();
                    }

                    @Override
                    public void logout() {
                        // This observer-level logout hook resets the header with an empty
                        // MUserInfo and opens login. Unlike the success path, it does not finish
                        // the activity or stop the MQTT service.
                        super.logout();
                        UserManager.logout();
                        // update ui
                        updateUserInfo(new MUserInfo());
                        if (exitDialog != null) {
                            exitDialog.dismissAllowingStateLoss();
                            exitDialog = null;
                        }
                        LoginActivity.start(asBaseView());
                    }
                });
    }


    private void updateLoginOutVisibility() {

        // An empty or missing token hides the logout button with GONE, so the button takes up no
        // layout space.
        if (TextUtils.isEmpty(MmkvStore.getToken())) {
            mTvLoginOut.setVisibility(View.GONE);
        } else {
            mTvLoginOut.setVisibility(View.VISIBLE);
        }
    }

    private void adjustHeaderLayout() {
        // The cast assumes refreshLayout's parent is a RelativeLayout. Any other parent type would
        // make this line throw.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();

        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getResources());
        refreshLayout.setLayoutParams(layoutParams);

        // The status bar height is subtracted here because the refresh layout was already pushed
        // down by that amount. For example, with headerHeight 880 and a 72px status bar, the info
        // block gets 808 and the header still ends 880px from the screen top.
        mRlPersonnelInfo.getLayoutParams().height = headerHeight - ScreenUtils.getStatusBarHeight(getResources());


    }

    @Override
    protected void loadData() {
        // A null observable means no token is stored. In that case the base load is skipped, and
        // the loading indicator is hidden after a one-second delay on the main thread.
        if (createDataObservable() == null) {
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading2();
                }
            }, 1000L);
        } else {
            super.loadData();
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.hn_standard_bg);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_personnel_setting_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return -1;
    }

    @Override
    protected Observable<MUserInfo> createDataObservable() {
        String token = MmkvStore.getToken();
        // Returning null here is the signal that loadData checks, so this method must keep
        // returning null when there is no token.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return getApiService().getUserInfo()
                .compose(RxUtils.observableScheduler())
                .map(new Func1<ResponseRegisterOrLogin, MUserInfo>() {
                    @Override
                    public MUserInfo call(ResponseRegisterOrLogin responseRegisterOrLogin) {
                        // Only a non-null response whose status is the string "200" yields user
                        // data. Any other response maps to null.
                        if (responseRegisterOrLogin != null && "200".equals(responseRegisterOrLogin.getStatus())) {
                            return responseRegisterOrLogin.getData();
                        }
                        return null;
                    }
                });
    }

    @Override
    protected void showEmpty() {
        // An empty result is shown as the normal page, which keeps the header and entries usable
        // without any loaded user data.
        hideLoading2();
        showSuccess();
    }

    @Override
    protected void showFailed() {
        hideLoading2();
        showSuccess();
    }

    @Override
    protected void showNoLoginStatus() {
        hideLoading2();
        showSuccess();
        // Clears the local session before resetting the header. updateUserInfo then sees
        // isLoggedIn as false and takes its logged-out branch.
        UserManager.logout();
        updateUserInfo(new MUserInfo());
    }

    /**
     * onEventMainThread 处理 EventBus 通知中转
     * @param not EventBus 类型通知实体
     */
    @Override
    public void onEventMainThread(final MEventBusEntity not) {
        super.onEventMainThread(not);
        switch (not.getEventBusType()) {
            // The header is updated only when the tag is an MUserInfo. Any other tag type is
            // silently ignored.
            case REFRESH_ACCOUNT:
                Object tag = not.getTag();
                if (tag instanceof MUserInfo) {
                    updateUserInfo((MUserInfo) tag);
                    updateLoginOutVisibility();
                }
                break;
            case LOGOUT_SUCCESS:
                updateUserInfo(new MUserInfo());
                break;
            case CHANGE_PERSONNEL_INFO_SUCCESS:
                loadData();
                break;
            default:
                break;
        }
    }

    private void updateUserInfo(MUserInfo userInfo) {
        updateLoginOutVisibility();
        // The branch follows UserManager's state, not the userInfo passed in. Even a filled
        // MUserInfo shows the logged-out header when UserManager reports no login.
        if (UserManager.getInstance().isLoggedIn() ) {
            if (!TextUtils.isEmpty(userInfo.getImageUrl())) {
                ImageLoaderHelper.displayImageWithFallback(userInfo.getImageUrl(), mRaivAvatar, R.drawable.ic_default_avatar);
            } else {
                mRaivAvatar.setImageDrawable(provideResources().getDrawable(R.drawable.ic_default_avatar));
            }
            String userName = "";
            // The display name falls back from nickname to username to mobile. For example, with
            // an empty nickname, an empty username and a mobile set, the mobile number appears as
            // the name and also in the phone row. When all three are empty, the please_login text
            // is shown.
            if (TextUtils.isEmpty(userInfo.getNickname())) {
                //昵称为空 显示用户名
                if (TextUtils.isEmpty(userInfo.getUsername())) {
                    //用户名为空 显示手机号
                    if (!TextUtils.isEmpty(userInfo.getMobile())) {
                        userName = userInfo.getMobile();
                    }
                } else {
                    userName = userInfo.getUsername();
                }
            } else {
                userName = userInfo.getNickname();
            }
            if (!TextUtils.isEmpty(userName)) {
                mTvUserName.setText(userName);
            } else {
                mTvUserName.setText(R.string.please_login);
            }
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                mTvPhoneNum.setVisibility(View.VISIBLE);
                mTvPhoneNum.setText(userInfo.getMobile() );
            } else {
                mTvPhoneNum.setVisibility(View.GONE);
            }
        } else {
            // Logging out also clears the content of the routers entry, which the logged-in branch
            // never sets.
            mCivgMyRouters.setContent("");
            mTvUserName.setText(R.string.please_login);
            mRaivAvatar.setImageDrawable(provideResources().getDrawable(R.drawable.ic_default_avatar));
            mTvPhoneNum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResult(MUserInfo loginBack) {
        super.onResult(loginBack);
        // Every result from the base load path reaches the header through updateUserInfo,
        // including a null mapped from a non-200 response.
        updateUserInfo(loginBack);
    }
}
