/*
 * Collects free-text feedback and sends it with the current router id to the server. A text
 * watcher updates the character counter on every change and warns from 150 characters on. The
 * publish button runs submitSuggestion, which rejects empty text, shows loading during the request
 * and closes the activity after a successful reply.
 */
package com.dorbetro.app.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.R;
import com.dorbetro.app.api.UserApi;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ToastUtils;

/**
 * 意见反馈界面
 */

public class SuggestionCallBackFragment extends HNRouterBaseFragment {

    @Bind(R.id.et_suggestion)
    EditText mEtSuggestion;

    @Bind(R.id.tv_num)
    TextView mTvNum;

    @Bind(R.id.tv_publish)
    TextView mTvPublish;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_suggestion_call_back_layout;
    }


    @Override
    protected void onInitData() {
        super.onInitData();

        // 输入达到150个字时提示，并显示当前字数
        mEtSuggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String textString = charSequence.toString();
                int size = textString.length();
                // The toast fires on every change while the length is 150 or more, so it repeats
                // as typing continues. Nothing cuts the text off here; at 151 characters the
                // counter simply reads 151.
                if (size >= 150) {
                    showToastRes(R.string.max_txt_count);
                }
                // The count is passed as a string into the limit_txt_num format.
                mTvNum.setText(getString(R.string.limit_txt_num, "" + size));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mTvPublish.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //提交本次操作
                submitSuggestion();
            }
        });
    }

    private void submitSuggestion() {
        String text = mEtSuggestion.getText().toString();
        // Empty text only shows a toast, and no request or loading follows.
        if (TextUtils.isEmpty(text)) {
            showToastRes(R.string.please_input_content);
            return;
        }

        showLoading();
        ApiClient.createService(UserApi.class).sendSuggest(MmkvStore.getCurrentRouterId(), text)
                .compose(RxUtils.<BaseResponse>observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        hideLoading();
                        // An unsuccessful reply only hides loading; no toast is shown here and the
                        // screen stays open.
                        if (isSuccess(baseResponse)) {
                            ToastUtils.showShortCenter(R.string.suggestion_success);
                            finishActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        // A transport failure shows the failure toast and keeps the screen open,
                        // so the text stays for another try.
                        ToastUtils.showShortCenter(R.string.suggestion_failed);
                    }
                });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.suggestion_call_back);
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

}
