/*
 * Shows the router's current security level as three selectable rows and sends a new level to the
 * server when the user picks a different one. The saved status from the fragment arguments decides
 * which row starts checked. A click goes through updateLevelSelection and requestSafeMode, which
 * makes the HTTP call, and the outcome arrives later as an MQTT message in onMessage.
 * selectedGroup holds the row being requested and pendingGroup the last accepted one, so failure
 * paths restore selectedGroup from pendingGroup. Every outcome ends in postSecurityModeChanged,
 * which refreshes currentModeType and broadcasts it.
 */
package com.dorbetro.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseFragment;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MRouterSafeStatus;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.views.CommonSelectInfoViewGroup;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器安全等级设置界面
 */

public class SecurityModelSettingFragment extends MQTTBaseFragment {

    /**
     * Set from the "router_safe_mode" argument in onInitViews and null when that argument is
     * missing or of another type. showSafeStatus reads it directly, so callers must supply the
     * argument.
     */
    private MRouterSafeStatus routerSafeStatus;

    @Bind(R.id.csivg_level_top)
    CommonSelectInfoViewGroup mCsivgLevelTop;

    @Bind(R.id.csivg_level_medium)
    CommonSelectInfoViewGroup mCsivgLevelMedium;

    @Bind(R.id.csivg_level_low)
    CommonSelectInfoViewGroup mCsivgLevelLow;

    @Bind(R.id.ll_mode_type_container)
    LinearLayout mLlModeTypeContainer;

    /**
     * Row of the level being requested or last applied. Null stands for level 0, which
     * postSecurityModeChanged turns into currentModeType 0.
     */
    private CommonSelectInfoViewGroup selectedGroup;
    /**
     * Last row known to hold on the router, set when the status loads or a result is confirmed.
     * Failure paths copy it back into selectedGroup.
     */
    private CommonSelectInfoViewGroup pendingGroup;
    /**
     * Stays -1 until showSafeStatus copies in the router's level. Click handlers compare against
     * it to choose between sending a request and showing a toast.
     */
    private int currentModeType = -1;

    /**
     * Filled by initLevelGroups() in the order top, medium, low.
     */
    private List<CommonSelectInfoViewGroup> levelGroups = new ArrayList<CommonSelectInfoViewGroup>();

    private RouterApi getRouterApi() {
        return ApiClient.createService(RouterApi.class); // Retrofit API getter
    }

    /**
     * Must run after initLevelGroups, as onInitData does, because with an empty list no row gets a
     * listener. Each listener captures its own row through the final local.
     */
    private void bindLevelClicks() {
        if (!CollectionUtils.isCollectionEmpty(levelGroups)) {
            for (int index = 0; index < levelGroups.size(); index++) {
                final CommonSelectInfoViewGroup group = levelGroups.get(index);

                group.bindClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (RouterInfoManager.isNetworkConnected()) {

                            // The level comes from the tag set in initLevelGroups(). It is -1 if the tag
                            // is missing, which never matches currentModeType once loaded.
                            int levelValue = getLevelFromTag(group.getCheckBox());
                            // For example, with level 2 loaded, tapping the low row gives 3 and a
                            // request goes out, while tapping medium again only shows the
                            // current-level toast.
                            if (levelValue != currentModeType) {
                                updateLevelSelection(levelValue, false);
                            } else {
                                showToast(getString(R.string.current_security_level, RouterMessages.getSpeedLevelName(levelValue)));
                            }
                        } else {
                            showToastRes(R.string.net_work_unavaulable);
                        }
                    }
                }, true);
            }
        }
    }

    /**
     * 初始化等级组
     */
    private void initLevelGroups() {
        mCsivgLevelTop.setTitleSpannable(getString(R.string.security_level, getString(R.string.high)));
        mCsivgLevelMedium.setTitleSpannable(getString(R.string.security_level, getString(R.string.medium)));
        mCsivgLevelLow.setTitleSpannable(getString(R.string.security_level, getString(R.string.low)));

        // Tags 1, 2 and 3 are the level values read back by getLevelFromTag and
        // postSecurityModeChanged, and they fall inside the 0 to 3 range that requestSafeMode
        // accepts.
        mCsivgLevelTop.getCheckBox().setTag(1);
        levelGroups.add(mCsivgLevelTop);

        mCsivgLevelMedium.getCheckBox().setTag(2);
        levelGroups.add(mCsivgLevelMedium);

        mCsivgLevelLow.getCheckBox().setTag(3);
        levelGroups.add(mCsivgLevelLow);
    }

    /**
     * Derives currentModeType from selectedGroup's tag, or 0 when none is selected, then passes a
     * REFRESH_SECURITY_MODE_TYPE entity carrying it to EventBusUtils.post.
     */
    private void postSecurityModeChanged() {
        if (selectedGroup != null) {
            // The cast expects the Integer tag from initLevelGroups(). An untagged checkbox would throw
            // here.
            currentModeType = (int) selectedGroup.getCheckBox().getTag();
        } else {
            currentModeType = 0;
        }
        MEventBusEntity mEventBusEntity = new MEventBusEntity(MEventBusEntity.EventType.REFRESH_SECURITY_MODE_TYPE);
        mEventBusEntity.setTag(currentModeType);
        EventBusUtils.post(mEventBusEntity);
    }

    /**
     * 初始化配置选项值
     */
    private void showSafeStatus() {

        // initLevelGroups() must come first so updateLevelSelection can match levels against the tags.
        initLevelGroups();

        currentModeType = routerSafeStatus.getSafeModeType();
        mLlModeTypeContainer.setVisibility(View.VISIBLE);
        updateLevelSelection(currentModeType, true);
    }

    /**
     * 请求服务器 设置安全等级 接口
     */
    private void requestSafeMode(int safeModeType) {
        // Accepts 0 through 3 inclusive, where 0 is the value sent when no row is selected. An
        // out-of-range value only shows a toast and changes no state.
        if (safeModeType < 0 || safeModeType > 3) {
            showToastRes(R.string.safety_mode_error);
            return;
        }
        // Without a unique code it returns quietly, with no loading and no request.
        if (TopicUtils.isUniqueCodeEmpty()) return;
        showLoading();
        getRouterApi().adjustSafeMode(MmkvStore.getCurrentRouterId(), safeModeType)
                .compose(RxUtils.<BaseResponse>observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {

                    @Override
                    public void onData(BaseResponse baseResponse) {
                        // A successful HTTP reply changes nothing here and leaves loading visible.
                        // The level is applied when the MQTT result reaches onMessage, which hides
                        // loading.
                        if (!isSuccess(baseResponse)) {
                            selectedGroup = pendingGroup;
                            showError();
                            postSecurityModeChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On a transport failure it rolls back to the last confirmed row and
                        // broadcasts that row's level.
                        selectedGroup = pendingGroup;
                        postSecurityModeChanged();
                        showError();
                    }
                });
    }

    @Override
    protected void onInitViews() {
        Bundle args = getArguments();
        if (args != null) {
            Object object = args.get("router_safe_mode");
            if (object != null && object instanceof MRouterSafeStatus) {
                routerSafeStatus = (MRouterSafeStatus) object;
            }
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        showSafeStatus();
        bindLevelClicks();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.security_setting));
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        // This must match the topic string that onMessage compares against.
        return new String[]{TopicUtils.userPath("set_safe_mode_result")};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_security_setting_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    /**
     * 更新等级
     * 选中的等级 直接上传到服务器 接口
     */
    private void updateLevelSelection(int selectedLevel, boolean isLocalData) {

        // Level 0 skips the rows, clears selectedGroup and calls requestSafeMode(0) even when
        // isLocalData is true, so a loaded status of 0 also sends a request. No row is unchecked
        // on this path.
        if (selectedLevel == 0) {
            selectedGroup = null;
            requestSafeMode(selectedLevel);
            return;
        }

        // For a user pick, the matching row is only recorded and requested, not checked, while
        // every other row is unchecked at once. For example, picking 1 while 2 is shown unchecks
        // medium and low and leaves top to the MQTT result. For loaded data the matching row is
        // checked and becomes both pending and selected.
        for (int index = 0; index < levelGroups.size(); index++) {
            CommonSelectInfoViewGroup group = levelGroups.get(index);
            int item = getLevelFromTag(group.getCheckBox());
            if (item == selectedLevel) {
                if (!isLocalData) {
                    selectedGroup = group;
                    requestSafeMode(selectedLevel);
                } else {
                    pendingGroup = group;
                    selectedGroup = group;
                    group.setCheckStatus(true);
                }
                continue;
            }

            group.setCheckStatus(false);
        }
    }

    /**
     * Returns the Integer tag, or -1 for a missing or non-Integer tag. -1 matches no row level.
     */
    private int getLevelFromTag(CheckBox checkBox) {
        Object tag = checkBox.getTag();
        if (tag != null && tag instanceof Integer) {
            return (int) tag;
        }

        return -1;
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        if (topic.equals(TopicUtils.userPath("set_safe_mode_result"))) {
            // This ends the loading that requestSafeMode started.
            hideLoading();
            MBaseResultData data = parseResult(message);
            // A result that cannot be parsed leaves all state as it was and posts no event.
            if (data != null) {
                if (1 == data.getResult()) {
                    // Result 1 with no selected row means level 0 was accepted, so both groups are
                    // cleared and the container stays visible.
                    if (selectedGroup == null) {
                        mLlModeTypeContainer.setVisibility(View.VISIBLE);
                        pendingGroup = null;
                        selectedGroup = null;
                    } else {
                        if (pendingGroup == null) {
                            // Nothing was confirmed yet, so the chosen group is checked and recorded
                            // as both pending and selected.
                            pendingGroup = selectedGroup;
                            selectedGroup.setCheckStatus(true);
                            mLlModeTypeContainer.setVisibility(View.VISIBLE);
                        } else {
                            // This flips the check state rather than setting it, and records the
                            // confirmed group as pendingGroup.
                            selectedGroup.setCheckStatus(!selectedGroup.getStatus());
                            pendingGroup = selectedGroup;
                        }
                    }
                } else {
                    // Any other result restores the last confirmed row before the broadcast.
                    selectedGroup = pendingGroup;
                }
                postSecurityModeChanged();
            }
        }
    }
}
