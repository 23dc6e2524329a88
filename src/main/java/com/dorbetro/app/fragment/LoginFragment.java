/*
 * Shows a login form that takes a phone number and an SMS code, and carries it through to a login
 * request. In onInitData, text changes in the two inputs and changes to the agreement checkbox
 * become observables. The two text streams are combined to enable the login button, and the
 * checkbox stream adjusts input focus. Requesting a code and logging in both first check the
 * network, the inputs and the agreement box, and they open the protocol popup while the box is
 * unchecked. A successful code request starts a 60-second countdown that locks the request area. A
 * successful login stores the user and the key status, starts the user MQTT service, posts an
 * account refresh event and hands off to UserManager.
 */
package com.dorbetro.app.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.WebActivity;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.models.response.ResponseVerifyCode;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.app.views.ProtocolPopWindow;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.countdownview.CountdownView;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkInfoUtils;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginFragment extends HNRouterBaseFragment {

    /**
     * These fields are filled by the view binder's bind and set to null by its unbind, so they
     * hold views only between those two calls.
     */
    @Bind(R.id.rt_phone_num)
    ClearEditTextView mRtPhoneNum;
    @Bind(R.id.rt_msg)
    ClearEditTextView mRtMsg;
    @Bind(R.id.tv_get_code)
    TextView mTvGetCode;
    @Bind(R.id.cdv_count_down)
    CountdownView mCdvCountDown;
    @Bind(R.id.rl_verification_container)
    RelativeLayout mRlVerificationContainer;
    @Bind(R.id.ll_msg_login)
    LinearLayout mLlMsgLogin;
    @Bind(R.id.rl_login_way_container)
    RelativeLayout mRlLoginWayContainer;
    @Bind(R.id.tv_login)
    TextView mTvLogin;
    @Bind(R.id.tv_agreement)
    TextView mTvAgreement;
    @Bind(R.id.cb_select)
    CheckBox mCbSelect;
    @Bind(R.id.rl_protocol_container)
    RelativeLayout mRlProtocolContainer;

    /**
     * Created on the first showProtocolPopup call and reused after that. It is null until then,
     * and isProtocolPopupShowing and dismissProtocolPopup both check for that.
     */
    private ProtocolPopWindow protocolPopWindow;

    /**
     * Built in initObservables. Each subscription adds another TextWatcher to its field and emits
     * the whole current text after every edit.
     */
    private Observable<String> phoneChanges;
    private Observable<String> msgChanges;

    /**
     * Each subscription replaces the checkbox's OnCheckedChangeListener, because a CompoundButton
     * keeps only one. It emits the new checked state.
     */
    private Observable<Boolean> protocolChecked;
    /**
     * Stays -1 when there are no arguments. It becomes 0 when the bundle has no jump_from entry,
     * because Bundle.getInt defaults to 0. The value 1 selects isFromNetConfig and 3 selects
     * isFromLogout.
     */
    private int jumpFrom = -1;

    // 记录上次点击时间
    private long lastBackPressTime = 0;

    private boolean isProtocolPopupShowing() {
        return protocolPopWindow != null && protocolPopWindow.isShowing();
    }


    /**
     * combineLatest emits only after both fields have emitted at least once, so the button keeps
     * the disabled state set at the end of initListeners until both texts have changed. Example:
     * phone "138" with code "" gives false, and typing one code digit then gives true, which makes
     * the button selected and clickable.
     */
    private void bindLoginButtonEnable() {
        Observable.combineLatest(phoneChanges, msgChanges, new Func2<String, String, Boolean>() {
            @Override
            public Boolean call(String phoneNum, String msg) {
                LogUtil.logWarn("login: " + phoneNum);

                return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(msg);
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                updateLoginButtonState(aBoolean);
            }
        });
    }

    /**
     * Works as a toggle: calling it while the popup is shown dismisses it instead. The popup is
     * anchored above the agreement checkbox and is not shown at all if that view is not bound.
     */
    private void showProtocolPopup() {
        if (isProtocolPopupShowing()) {
            dismissProtocolPopup();
            return;
        }
        if (null == protocolPopWindow) {
            protocolPopWindow = new ProtocolPopWindow(getContext());
        }
        if (mCbSelect != null) {
            protocolPopWindow.showAbove(mCbSelect);
        }
    }

    /**
     * Checks run in this order: network, empty phone, agreement box. The SMS request is sent only
     * when all three pass, so an unchecked box opens the popup and sends nothing.
     */
    private void requestSmsCode(String phoneNum) {
        if (!NetworkInfoUtils.isNetworkConnected(getContext())) {
            showToastRes(R.string.net_err);
            return;
        }
        if (!TextUtils.isEmpty(phoneNum)) {

            if (!mCbSelect.isChecked()) {
                // 显示协议窗口
                showProtocolPopup();
                return;
            }
            showToast(R.string.loading);
            getLoginService().sendSmsCode(phoneNum)
                    .compose(RxUtils.observableScheduler())
                    .subscribe(new LoginRedirectObserver<ResponseVerifyCode>() {
                        @Override
                        public void onData(ResponseVerifyCode mBaseResponse) {
                            hideLoading();
                            // A null body, or any status other than the string "200", leaves the
                            // form unchanged and starts no countdown.
                            if (mBaseResponse == null) {
                                return;
                            }
                            if (!"200".equals(mBaseResponse.getStatus())) {
                                return;
                            }
                            mRtMsg.requestFocus();
                            mTvGetCode.setText(R.string.re_get_code);
                            // Disabling the click container blocks a second request until the
                            // countdown ends and enables it again.
                            mRlVerificationContainer.setEnabled(false);
                            mCdvCountDown.setVisibility(View.VISIBLE);
                            // 60 * 1000 = 60000 ms, which is a 60-second countdown.
                            mCdvCountDown.start(60 * 1000);

                            // Set again on each successful request. When the countdown ends it
                            // undoes the lock above by enabling the container and hiding the
                            // countdown.
                            mCdvCountDown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onCountdownEnd(CountdownView cv) {
                                    mRlVerificationContainer.setEnabled(true);
                                    mCdvCountDown.setVisibility(View.GONE);
                                }
                            });
                        }

                        // Only hides the loading view and logs. No countdown starts, so the user
                        // can request a code again straight away.
                        @Override
                        public void onFailure(Throwable e) {
                            hideLoading();
                            LogUtil.logWarn("baseResponse: error");
                        }
                    });
        } else {
            showToastRes(R.string.input_phone_num);
        }
    }

    /**
     * Creates a UserApi service on each call instead of keeping one.
     */
    private UserApi getLoginService() {
        return ApiClient.createService(UserApi.class);
    }

    /**
     * The phone number is trimmed before it is sent, so surrounding spaces are dropped and an
     * entry of only spaces counts as empty.
     */
    private void onGetCodeClick() {
        if (null != mRtPhoneNum) {
            requestSmsCode(mRtPhoneNum.getText().toString().trim());
        }
    }

    /**
     * Builds the agreement text with two colored, clickable ranges: characters 9 to 16 and 19 to
     * 28, since setSpan end offsets are exclusive. Both ranges are fixed offsets into the
     * login_agreement string, so that string needs at least 29 characters, and any new wording has
     * to keep the linked words at those offsets. Each click opens WebActivity with a title string,
     * a page address and level 1.
     */
    private void initAgreementText() {
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F32F00"));
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(getString(R.string.login_agreement));
        spb.setSpan(span, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(Color.parseColor("#F32F00")), 19, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan click1 =
                new ClickableSpan() {
                    public void onClick(@NonNull View view) {
                        WebActivity.startWebWithLevel(getContext(), getString(R.string.hn_user_protocol), "https://www.appvendor.example/m_index.html#/App/UserPrivacy", 1);
                    }
                };
        spb.setSpan(click1, 9, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        ClickableSpan click2 =
                new ClickableSpan() {
                    public void onClick(@NonNull View view) {
                        WebActivity.startWebWithLevel(getContext(), getString(R.string.hn_user_privacy_protocol), "https://www.appvendor.example/m_index.html#/App/Privacy", 1);

                    }
                };
        spb.setSpan(click2, 19, 29, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A transparent highlight color stops the TextView from drawing the selection color behind
        // a pressed link.
        mTvAgreement.setHighlightColor(provideResources().getColor(R.color.transparent));
        // 其次把文字加到TextView中
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreement.setText(spb);
    }

    /**
     * Has to run after initObservables, because it subscribes to protocolChecked, which is null
     * until then.
     */
    private void initListeners() {
        mRlVerificationContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onGetCodeClick();
            }
        });
        // Passes the trimmed texts as they are at click time. doLogin checks them again itself
        // instead of relying on the button's enabled state.
        mTvLogin.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String phoneNum = mRtPhoneNum.getText().toString().trim();
                String msg = mRtMsg.getText().toString().trim();
                doLogin(phoneNum, msg);
            }
        });

        // When the agreement is unchecked, the popup opens, the field becomes non-focusable and
        // the keyboard is hidden. When it is checked, the field takes focus and the keyboard is
        // shown.
        mRtPhoneNum.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean checked = mCbSelect.isChecked();
                if (!checked) {
                    showProtocolPopup();
                }
                setInputFocus(checked, mRtPhoneNum, true);
            }
        });
        // The code field is made focusable no matter what state the agreement box is in.
        mRtMsg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                setInputFocus(true, mRtMsg, true);
            }
        });

        // Unchecking the box while the phone field has focus takes focus away from that field and
        // hides the keyboard. Checking the box changes nothing here.
        protocolChecked.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (mRtPhoneNum.isFocused()) {
                    if (!aBoolean) {
                        setInputFocus(false, mRtPhoneNum, false);
                    }
                } else if (mRtMsg.isFocused()) {

                }
            }
        });
        // Placed after the click listeners because View.setOnClickListener makes a view clickable
        // again. This call returns the login button to unselected and unclickable until the text
        // streams report both fields non-empty.
        updateLoginButtonState(false);

    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            jumpFrom = bundle.getInt("jump_from");
        }
    }

    /**
     * Only builds the three observables. The text listeners are attached when
     * bindLoginButtonEnable subscribes at the end of this method, and the checkbox listener is
     * attached when initListeners subscribes.
     */
    private void initObservables() {
        phoneChanges = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                //为EditText控件添加文本变化监听器

                mRtPhoneNum.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitter.onNext(s.toString());
                    }

                });
            }
        });

        msgChanges = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                //为EditText控件添加文本变化监听器

                mRtMsg.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        emitter.onNext(s.toString());
                    }

                });
            }
        });
        protocolChecked = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> emitter) {
                mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        emitter.onNext(b);
                    }
                });
            }
        });

        bindLoginButtonEnable();
    }

    private boolean isFromLogout() {
        // True only for jump_from 3.
        return jumpFrom == 3;
    }

    private boolean isFromNetConfig() {
        // True only for jump_from 1.
        return jumpFrom == 1;
    }

    /**
     * True when the activity stack has a top activity and holds exactly one activity.
     */
    private boolean hasSingleLoginAccount() {
        Activity act = ActivityStack.getTopActivity();
        return act != null && ActivityStack.getActivityStack().size() == 1;
    }

    /**
     * The default handling applies unless the fragment came from net config, came from logout, or
     * sits in the only activity. In those cases a press outside the 2000 ms window shows a toast
     * and records the time, and a press inside it passes to the default handling. Example: after a
     * press at 10000 ms, a press at 11500 passes on (12000 > 11500), but one at 12500 only shows
     * the toast again and starts a new window.
     */
    @Override
    public boolean onBackPressed() {
        if (!isFromNetConfig() && !isFromLogout() && !hasSingleLoginAccount()) {
            return super.onBackPressed();
        }
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            return super.onBackPressed();
        }
        showToastRes(R.string.click_again_exit_app);
        lastBackPressTime = System.currentTimeMillis();
        return true;
    }

    /**
     * The order matters. Arguments are read first so jumpFrom is set, and observables are built
     * before listeners because initListeners subscribes to protocolChecked.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        readArguments();
        initObservables();
        initAgreementText();
        initListeners();
    }



    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_layout;
    }



    @Override
    protected int getToolbarFlags() {
        return 0;
    }


    /**
     * When entered from logout, the navigation button is hidden, which leaves back navigation to
     * onBackPressed and its two-press rule.
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (isFromLogout()) {
            toolbar.getNavButtonView().setVisibility(View.GONE);
        }

    }

    /**
     * Failure and not-logged-in states both keep the form shown (showSuccess).
     */
    @Override
    protected void showFailed() {
        showSuccess();
    }


    @Override
    protected void showNoLoginStatus() {
        showSuccess();
    }

    /**
     * Does nothing when the popup was never created or is already closed.
     */
    public void dismissProtocolPopup() {
        if (protocolPopWindow != null && protocolPopWindow.isShowing()) {
            protocolPopWindow.dismiss();
        }
    }

    /**
     * Sets both focusable flags together, so a disabled field cannot take focus by touch or by any
     * other means. The keyboard is shown only when focusing with isPhone true, and it is hidden on
     * any unfocus. Both keyboard calls act on the phone field.
     */
    private void setInputFocus(boolean focusable, EditText editText, boolean isPhone) {
        editText.setFocusableInTouchMode(focusable);
        editText.setFocusable(focusable);
        if (focusable) {
            editText.requestFocus();

            if (isPhone) {
                ScreenUtils.showSoftInput(mRtPhoneNum);
            }
        } else {
            ScreenUtils.hideSoftInput(mRtPhoneNum);

        }
    }

    /**
     * Rejects in this order: no network, empty phone, empty code, unchecked agreement (which opens
     * the popup). Each check returns before any stored state or loading view is changed.
     */
    private void doLogin(String phoneNum, String msg) {
        if (!NetworkInfoUtils.isNetworkConnected(getContext())) {
            showToastRes(R.string.net_err);
            return;
        }
        if (TextUtils.isEmpty(phoneNum)) {
            showToastRes(R.string.phone_num_can_not_null);
            return;
        }

        if (TextUtils.isEmpty(msg)) {
            showToastRes(R.string.verification_can_not_null);
            return;
        }
        if (!mCbSelect.isChecked()) {
            // 显示协议窗口
            showProtocolPopup();
            return;
        }
        // 走到这里 表示验证通过  开始请求登录
        showLoading();
        // The stored mobile is cleared. The key (a stored one, else MmkvStore's default) and key
        // status 3 are then written before generateAesKey is called. Status returns to 0 only after a "200" login.
        MmkvStore.clearMobile();
        MmkvStore.savePersonnelKey(MmkvStore.getPersonnelKey());
        MmkvStore.saveRsaKeyStatus(3);
        String aesKey = MmkvStore.generateAesKey();
        // The aesKey generated above is sent together with the phone number and the code.
        getLoginService().register(phoneNum, msg, aesKey)
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<ResponseRegisterOrLogin>() {
                    @Override
                    public void onData(ResponseRegisterOrLogin mBaseResponse) {
                        hideLoading();
                        // On status "200" the steps run in this order: store the user, reset the
                        // key status to 0, start the MQTT service, post REFRESH_ACCOUNT with the
                        // user, then let UserManager finish login with the activity. Any other
                        // status only hides the loading view and leaves the key status at 3.
                        if ("200".equals(mBaseResponse.getStatus())) {
                            MUserInfo userInfo = mBaseResponse.getData();
                            // 保存用户数据
                            UserManager.saveUserInfo(userInfo);
                            MmkvStore.saveRsaKeyStatus(0);
                            UserManager.startUserMqttService(getContext());
                            // 通知登陆成功
                            MEventBusEntity.post(MEventBusEntity.EventType.REFRESH_ACCOUNT, userInfo);
                            UserManager.getInstance().login(getActivity());
                        }
                    }

                    // Logs the error message, and the key status also stays at 3 in this case.
                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        LogUtil.logWarn("baseResponse: error ", e.getMessage());
                    }
                });
    }

    /**
     * selected sets the button's look and clickable controls whether it takes taps. Setting both
     * together keeps the look matched to whether the button responds.
     */
    private void updateLoginButtonState(Boolean aBoolean) {
        if (aBoolean) {
            mTvLogin.setSelected(true);
            mTvLogin.setClickable(true);
        } else {
            mTvLogin.setSelected(false);
            mTvLogin.setClickable(false);
        }
    }


}
