/*
 * Centered dialog for editing the user's nickname. A caller may set the current name with
 * setNickname and a listener with setListener before it shows; initViews opens the keyboard,
 * prefills the field and wires confirm to submitNickname. That method checks the trimmed input
 * locally, closes without a request when the name is unchanged, and otherwise sends it through
 * UserApi.updateUser. A status of "200" hands the returned user data to the listener, posts a
 * CHANGE_PERSONNEL_INFO_SUCCESS event and closes the dialog.
 */
package com.dorbetro.app.fragment;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.callback.OnUserInfoListener;
import com.dorbetro.app.models.response.ResponseRegisterOrLogin;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.EmojiUtils;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;

public class UpdateUserNicknameDialog extends HNBaseAnimationDialogFragment {

    @Bind(R.id.dialog_title)
    TextView mDialogTitle;
    @Bind(R.id.cetv_nickname)
    ClearEditTextView mCetvNickname;
    @Bind(R.id.confirm)
    TextView mConfirm;
    @Bind(R.id.cancel)
    TextView mCancel;

    private OnUserInfoListener listener;

    /**
     * Current nickname, used to prefill the field and to detect an unchanged name on submit; it
     * must be set before initViews runs to appear in the field.
     */
    private String nickname;

    private UserApi getUserApi() {
        return ApiClient.createService(UserApi.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_nickname_layout;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void initViews() {
        ScreenUtils.showSoftInput(mCetvNickname);
        // An empty or null nickname leaves the field blank.
        if (!TextUtils.isEmpty(nickname))
            mCetvNickname.setText(nickname);
        mConfirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The keyboard is hidden before validation, so it stays closed even when a toast
                // rejects the input.
                ScreenUtils.hideSoftInput(mCetvNickname);
                submitNickname();
            }
        });
        mCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ScreenUtils.hideSoftInput(mCetvNickname);
                dismissAllowingStateLoss();
            }
        });

    }

    private void submitNickname() {
        Editable editable = mCetvNickname.getText();
        if (editable == null) {
            showToastRes(R.string.input_new_nick_name);
            return;
        }
        String newNickName = editable.toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
            showToastRes(R.string.input_new_nick_name);
            return;
        }

        // Length counts UTF-16 chars of the trimmed name, inclusive 2 to 10: "ab" passes, while
        // "a" or an 11-char name shows the length message.
        int length = newNickName.length();
        if (length < 2 || length > 10) {
            showToastRes(R.string.user_nickname_length_limit);
            return;
        }

        // The emoji check runs after the length check, so a name that is too long and contains
        // emoji reports only the length problem.
        if (EmojiUtils.containsEmoji(newNickName)) {
            showToastRes(R.string.nick_name_contains_emoji);
            return;
        }

        // If nickname was never set, this comparison is false and the request is always sent.
        if (newNickName.equals(nickname)) {
            dismissAllowingStateLoss();
            return;
        }
        showLoading();
        // hideLoading is called in both onData and onFailure, so the indicator from showLoading is
        // cleared on either path.
        getUserApi().updateUser(newNickName).compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<ResponseRegisterOrLogin>() {
                    @Override
                    public void onData(ResponseRegisterOrLogin m) {
                        hideLoading();
                        // A null body or any status other than "200" only hides the indicator and
                        // leaves the dialog open for another try.
                        if (m == null) return;
                        if ("200".equals(m.getStatus())) {
                            if (listener != null) listener.onUserInfo(m.getData());
                            showToastRes(R.string.update_success);
                            EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.CHANGE_PERSONNEL_INFO_SUCCESS));
                            dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // This method shows no message itself on failure, and the dialog stays
                        // open.
                        hideLoading();
                    }
                });
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int getAnimStyle() {
        if (Build.VERSION.SDK_INT >= 26) {
            return R.style.AnimScaleAlphy;
        } else {
            return R.style.AnimScale;
        }
    }

    public void setListener(OnUserInfoListener listener) {
        this.listener = listener;
    }
}
