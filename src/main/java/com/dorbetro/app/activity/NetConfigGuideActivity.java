/*
 * Shows the internet setup guide for a router. The router serial and WAN type arrive as intent
 * extras when views are prepared, and the next-step button passes them on to
 * NetSurfingTabConfigActivity. The guide panel is placed below the content top and made a third of
 * the screen tall. One line of guide text gets a coloured, tappable part that opens a web page.
 * Back asks for confirmation and then finishes every activity still in ActivityStack, while a
 * FINISH_GUID_ACTIVITY event closes only this screen.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Describe：上网配置引导页
 */

public class NetConfigGuideActivity extends HNRouterBaseActivity {

    @Bind(R.id.tv_next_step)
    TextView    mTvNextStep;
    @Bind(R.id.tv_browser_setting)
    TextView    mTvBrowserSetting;
    @Bind(R.id.ll_guide_container)
    LinearLayout mLlGuideContainer;

    /**
     * Set from the "new_router_sn" extra and passed unchanged to the next step; null if the extra
     * was absent.
     */
    private String          routerSn;
    /**
     * Comes from the "wanType" extra and is forwarded the same way as routerSn.
     */
    private String          wanType;
    /**
     * Created on the first back press and reused afterwards, so repeated presses show the same
     * dialog instance.
     */
    private HNCommonDialog  dialog;

    @Override
    protected void onPreCreate() {
        // Replaces the default window animation with the zoom-and-fade pair when this screen
        // opens.
        overridePendingTransition(R.anim.zoom_enter_with_alphy, R.anim.zoom_exit_with_alphy);
    }

    @Override
    protected void onPrepareViews() {
        // Reads the extras under the same keys that start writes, so the key strings in both
        // places must stay in sync.
        if (null != getIntent()) {
            routerSn = getIntent().getStringExtra("new_router_sn");
            wanType  = getIntent().getStringExtra("wanType");
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (null != toolbar) {
            toolbar.setTitle(R.string.surfing_guide_title);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_net_config_guide_layout;
    }

    @Override
    protected int getToolbarFlags() {
        return 4;
    }

    @Override
    protected void initStatusViews(Bundle savedInstanceState) {
        super.initStatusViews(savedInstanceState);

        // The cast assumes the container's parent is a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlGuideContainer.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getContentTop(this);
        // Integer arithmetic, for example a 1920 px screen gives 1920 * 1 / 3 = 640 px.
        layoutParams.height = ScreenUtils.getScreenHeight() * 1 / 3;

        initBrowserSettingText();

        mTvNextStep.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Forwards the two extras received by this screen; the debounced listener keeps a
                // fast double tap from opening the next screen twice.
                NetSurfingTabConfigActivity.start((BaseView) NetConfigGuideActivity.this.getActivity(), routerSn, wanType);
            }
        });
    }

    private void initBrowserSettingText() {

        // A single span object, applied only to the characters at index 2 and 3.
        final ForegroundColorSpan spanFC = new ForegroundColorSpan(Color.parseColor("#F32F00"));

        SpannableStringBuilder sbBd = new SpannableStringBuilder();
        sbBd.append(getString(R.string.guide_note_2));
        // Range 2 to 4 covers two characters, so guide_note_2 must be at least four characters
        // long or setSpan throws.
        sbBd.setSpan(spanFC, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbBd.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startWeb(getActivity(), "http://router-setup.example");

            }
        }, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpan never receives taps.
        mTvBrowserSetting.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from flashing a background colour.
        mTvBrowserSetting.setHighlightColor(getAppResources().getColor(R.color.transparent));
        mTvBrowserSetting.setText(sbBd);
    }

    @Override
    public void onEventMainThread(MEventBusEntity event) {
        super.onEventMainThread(event);
        // Other event types are ignored here after the base class has handled them.
        switch (event.getEventBusType()) {
            case FINISH_GUID_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press builds the dialog; later presses reset its text and confirm listener
        // before it is shown again.
        if (null == dialog) {
            dialog = HNCommonDialog.newInstanceWithPositive(getString(R.string.config_no_finish_note),
                    getString(R.string.make_sure), new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Dismissing with state loss allowed avoids an exception if the state
                            // has already been saved.
                            dialog.dismissAllowingStateLoss();
                            finishAllActivities();
                        }
                    });
        } else {
            dialog.setContent(getString(R.string.config_no_finish_note));
            dialog.setPositiveListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    finishAllActivities();
                }
            });
        }

        // The fixed tag names the dialog fragment in the support fragment manager.
        dialog.show(getSupportFragmentManager(), "NotFinishConfigDialog");
    }

    /**
     * Walks the shared stack and finishes every activity whose weak reference is still alive,
     * which includes this screen if it is in the stack; cleared or null entries are skipped.
     */
    private void finishAllActivities() {
        //关闭所有互联网设置界面
        LinkedList<WeakReference<Activity>> activities = ActivityStack.getActivityStack();
        if (!CollectionUtils.isCollectionEmpty(activities)) {
            for (int i = 0; i < activities.size(); i++) {
                WeakReference<Activity> activityWeakReference = activities.get(i);
                if (null != activityWeakReference) {
                    Activity activity = activityWeakReference.get();
                    if (null != activity) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Callers must pass the router serial and WAN type; both are stored under the keys that
     * onPrepareViews reads.
     */
    public static void start(Context context, String routerSn, String wanType) {
        Intent intent = new Intent(context, NetConfigGuideActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("new_router_sn", routerSn);
        intent.putExtra("wanType",  wanType);
        context.startActivity(intent);

    }
}
