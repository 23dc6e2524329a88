/*
 * Shows and changes the router's signal mode (1, 2 or 3) through a request followed by a message.
 * The router's mode arrives on the signal_strength_result topic: onMessage stores it in
 * currentMode, resolveModeResources(true) picks the matching resource ids, and applyModeViews
 * draws them and starts the wave. A tap on a mode container sets currentMode, and if it differs
 * from appliedMode, resolveModeResources(false) picks the ids and submitMode sends the mode. The
 * screen changes only when a regulatory_signal_result message reports result 1. The resource-id
 * fields are state shared by resolveModeResources and applyModeViews, so the first must run before
 * the second.
 */
package com.dorbetro.app.fragment;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MModeControlResult;
import com.dorbetro.app.models.response.ResponseModeControlResult;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.WaveView;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import rx.Observable;

public class ModeControlFragment extends MQTTBaseFragment<BaseResponse> {
    @Bind(R.id.tv_mode_title)
    TextView mTvModeTitle;
    @Bind(R.id.wv_wave)
    WaveView mWvWave;
    @Bind(R.id.iv_mode)
    ImageView mIvMode;
    @Bind(R.id.rl_wave_container)
    RelativeLayout mRlWaveContainer;
    @Bind(R.id.tv_mode_des)
    TextView mTvModeDes;
    @Bind(R.id.ll_mode_container)
    LinearLayout mLlModeContainer;
    @Bind(R.id.tv_pregnant)
    TextView mTvPregnant;
    @Bind(R.id.rl_pregnant_container)
    RelativeLayout mRlPregnantContainer;
    @Bind(R.id.tv_balance)
    TextView mTvBalance;
    @Bind(R.id.rl_balance_container)
    RelativeLayout mRlBalanceContainer;
    @Bind(R.id.tv_across)
    TextView mTvAcross;
    @Bind(R.id.ll_root_container)
    LinearLayout mLlRootContainer;
    @Bind(R.id.rl_across_container)
    RelativeLayout mRlAcrossContainer;

    /**
     * This and the five ids below are written only by resolveModeResources and read by
     * applyModeViews and startWave. A value of 0 means none has been chosen yet or onDestroyView
     * cleared them.
     */
    private int bgDrawableRes;

    private int titleColorRes;

    private int titleRes;

    private int descriptionRes;

    private int waveColorRes;

    private int iconRes;

    /**
     * Mode picked by the user or last reported by the router; it stays 0 until one of these
     * arrives.
     */
    private int currentMode = 0;

    /**
     * Mode last drawn on screen. It starts at -1, so the first tap always differs from it and is
     * submitted.
     */
    private int appliedMode = -1;

    /**
     * Sends currentMode for the stored router serial and shows loading. A success response does
     * nothing more here, because hiding the loading and updating the views wait for the
     * regulatory_signal_result message. A failed call and a response that isSuccess rejects both
     * lead to showError.
     */
    private void submitMode() {
       // Without a unique code, no request is made and no loading is shown.
       if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getRouterApi().setRegulatorySignal(MmkvStore.getCurrentRouterSn(),currentMode)
        .compose(RxUtils.<BaseResponse>observableScheduler())
        .subscribe(new LoginRedirectObserver<BaseResponse>() {
            @Override
            public void onData(BaseResponse baseResponse) {
                if(!isSuccess(baseResponse)){
                    showError();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                showError();
            }
        });
    }
    private RouterApi getRouterApi(){
        return ApiClient.createService(RouterApi.class);
    }
    /**
     * Runs on every startWave and sets style, timing, radius and interpolation again; it returns
     * early when onDestroyView has cleared the view.
     */
    private void initWave() {
        if (mWvWave == null) return;
        mWvWave.setStyle(Paint.Style.FILL);
        mWvWave.setDuration(4000);
        mWvWave.setSpeed(800);
        mWvWave.setMaxRadiusRate(0.75f);
        mWvWave.setInitialRadius(150);
        mWvWave.setInterpolator(new AccelerateInterpolator(0.9f));
    }

    /**
     * Needs resolveModeResources to have chosen the resource ids for currentMode first. After
     * onDestroyView they are 0. A mode outside 1 to 3 leaves the selected states as they were.
     */
    private void applyModeViews() {
        mLlRootContainer.setBackground(provideResources().getDrawable(bgDrawableRes));
        mTvModeTitle.setText(getString(titleRes));
        mTvModeTitle.setTextColor(provideResources().getColor(titleColorRes));
        mTvModeDes.setText(getString(descriptionRes));
        mIvMode.setImageResource(iconRes);

        // Exactly one container is marked selected, so the three options read as a single choice.
        switch (currentMode) {
            case 1:
                mRlPregnantContainer.setSelected(true);
                mRlBalanceContainer.setSelected(false);
                mRlAcrossContainer.setSelected(false);
                break;
            case 2:
                mRlPregnantContainer.setSelected(false);
                mRlBalanceContainer.setSelected(true);
                mRlAcrossContainer.setSelected(false);
                break;
            case 3:
                mRlPregnantContainer.setSelected(false);
                mRlBalanceContainer.setSelected(false);
                mRlAcrossContainer.setSelected(true);
                break;
        }

        startWave();
    }

    /**
     * 配置波纹，按当前模式设置波纹颜色并启动，记录已生效的模式
     */
    public void startWave() {
        // Marks currentMode as shown. It is reached only through applyModeViews, so appliedMode
        // changes only after a confirming message.
        initWave();
        mWvWave.setColor(provideResources().getColor(waveColorRes));
        mWvWave.start();
        appliedMode = currentMode;
    }


    @Override
    protected Observable<BaseResponse> createDataObservable() {
        // With no unique code this returns null and no query is built; otherwise it builds the
        // searchSignal query for the stored router serial.
        if(TopicUtils.isUniqueCodeEmpty())
            return null;
        return getRouterApi().searchSignal(MmkvStore.getCurrentRouterSn());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setTitle(R.string.singal_controll);
    }

    @Override
    protected void showFailed() {
        // A failed load is sent to showSuccess, so the mode controls stay visible instead of a
        // failure state.
        showSuccess();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The stop comes before the null assignment below, because after that the view can no
        // longer be reached.
        if (mWvWave != null) {
            mWvWave.stop();
        }
        mWvWave = null;
        mIvMode = null;
        // The resource ids are cleared together with the views. A later applyModeViews needs a new
        // resolveModeResources first.
        bgDrawableRes = 0;
        titleColorRes = 0;
        titleRes = 0;
        descriptionRes = 0;
        waveColorRes = 0;
        iconRes = 0;
    }

    @OnClick({R.id.rl_pregnant_container, R.id.rl_balance_container, R.id.rl_across_container})
    public void onViewClicked(View view) {
        // Maps the tapped container to a mode. Example: with appliedMode 1, a tap on the balance
        // container gives 2, which differs, so the ids for 2 are picked and 2 is sent. A second
        // tap on balance before confirmation submits again, because appliedMode is still 1.
        switch (view.getId()) {
            case R.id.rl_pregnant_container:
                currentMode = 1;
                break;
            case R.id.rl_balance_container:
                currentMode = 2;
                break;
            case R.id.rl_across_container:
                currentMode = 3;
                break;
        }
        // 仅在选择了与当前生效模式不同的模式时提交
        if (currentMode != appliedMode)
            resolveModeResources(false);
    }

    @Override
    public String [] getSubscribeTopics() {
        // Both topics come from the same userPath calls that onMessage compares against, so the
        // two places must stay in step.
        return new String [] {TopicUtils.userPath(new String[]{"signal_strength_result"}),
                TopicUtils.userPath(new String[]{"regulatory_signal_result"})
        };
    }

    @Override
    public void onMessage(String topic, String payload) {
        super.onMessage(topic, payload);
        // The router reports its mode here, and loading is hidden even when the payload cannot be
        // parsed.
        if(topic.equals(TopicUtils.userPath(new String[]{"signal_strength_result"}))){
            hideLoading();
            ResponseModeControlResult result = parseResponse(payload,ResponseModeControlResult.class);
            if (result == null) return;
            MModeControlResult mModeControlResult = result.getData();
            if(mModeControlResult == null){
                return;
            }
            currentMode = mModeControlResult.getSignalStrength();
            // Passing true skips submitMode, so taking over the router's own mode does not send a
            // new request.
            resolveModeResources(true);
            applyModeViews();
        }else if(topic.equals(TopicUtils.userPath(new String[]{"regulatory_signal_result"}))){
            // This answers a submitMode request. An unparsable payload keeps loading shown; a
            // parsed one hides it, and only result 1 applies the views for currentMode, whose ids
            // resolveModeResources(false) already picked at tap time.
            MBaseResultData data = parseResult(payload);
            if(data!=null){
                hideLoading();
                if(1 == data.getResult()){
                    applyModeViews();
                }
            }
        }
    }

    /**
     * 按当前模式选择背景、标题、描述、波纹颜色和图标资源；非首次初始化时向路由器提交所选模式
     */
    private void resolveModeResources(boolean firstInit) {
        // A mode outside 1 to 3 leaves every id as it was.
        switch (currentMode) {
            case 1:
                bgDrawableRes = R.drawable.bg_pregnant_mode;
                titleColorRes = R.color.app_base_green;
                titleRes = R.string.pregnant_mode;
                descriptionRes = R.string.pregnant_mode_des;
                waveColorRes = R.color.app_base_light_green;
                iconRes = R.drawable.ic_pregnant_mode;
                break;
            case 2:
                bgDrawableRes = R.drawable.bg_balance_mode;
                titleColorRes = R.color.app_base_red;
                titleRes = R.string.balance_mode;
                descriptionRes = R.string.balance_mode_des;
                waveColorRes = R.color.app_base_light_pink;
                iconRes = R.drawable.ic_balance_mode;
                break;
            case 3:
                bgDrawableRes = R.drawable.bg_across_mode;
                titleColorRes = R.color.app_base_blue;
                titleRes = R.string.across_mode;
                descriptionRes = R.string.across_mode_des;
                waveColorRes = R.color.app_base_light_blue;
                iconRes = R.drawable.ic_across_wall;
                break;
        }
        // The ids are set before the submit, so a confirming message finds them ready for
        // applyModeViews.
        if (!firstInit) {
            submitMode();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mode_controll_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 1;
    }
}
