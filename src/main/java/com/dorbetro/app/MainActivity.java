/*
 * Main screen that keeps four tab contents in separate container views and switches between them
 * by toggling container visibility. Tab clicks, onItemSelected and launch intents all end in
 * forEachFragment. That method creates fragments lazily, moves the selected state and user-visible
 * hint, and registers fragments that take speed data. onSpeedChange fans each speed update out to
 * those registered fragments. Leaving needs two back presses within two seconds, and the first
 * press also returns to the home tab.
 */
package com.dorbetro.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorbetro.app.activity.HNSkinBaseActivity;
import com.dorbetro.app.callback.ConnectionState;
import com.dorbetro.app.callback.OnPageChangeListener;
import com.dorbetro.app.callback.OnSpeedChangeListener;
import com.dorbetro.app.callback.OnSpeedDataListener;
import com.dorbetro.app.callback.OnViewSelectedListener;
import com.dorbetro.app.callback.StatusProvider;
import com.dorbetro.app.fragment.AiCommunityFragment;
import com.dorbetro.app.fragment.DevicesManagerListFragment;
import com.dorbetro.app.fragment.NewRouterStateFragment;
import com.dorbetro.app.fragment.PersonnelSettingFragment;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.utils.AppUpdateManager;
import com.dorbetro.app.utils.SwitchMqttHostDialog;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.MainTab;
import com.dorbetro.app.views.TabHolder;
import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.common_base.elvis_base.ElvisLibFragment;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.shake.ShakeHandler;
import com.dorbetro.common.shake.ShakeListener;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends HNSkinBaseActivity implements ShakeHandler, ExtendedTagged, ShakeListener,
        OnViewSelectedListener, OnSpeedChangeListener, OnPageChangeListener,StatusProvider {

    /**
     * Switches to the home tab when a tab is selected and it is not home. With nothing selected,
     * or with home already showing, it does nothing.
     */
    private void notifyFragmentsSkinChanged() {
        if (mCurrentSelectedTabHolder != null
                && !(mCurrentSelectedTabHolder.tab == null
                || mCurrentSelectedTabHolder.tab ==MainTab.home)) {
            forEachFragment(mTabHolders[MainTab.home.value]);
        }
    }

    /**
     * Both arrays are indexed by MainTab.value, and the layout ids are listed in index order so
     * MainTab.getTag(i) pairs each layout with its tab. Each layout's first child becomes the icon
     * and its second the title.
     */
    private void initTabViews() {
        // A fresh list drops any earlier registrations, so fragments get speed updates again only
        // once they are selected.
        mRefreshableFragments = new ArrayList<>();
        // 内容
        mTabContainers = new View[4];
        mTabContainers[MainTab.home.value] = findViewById(R.id.fl_content_home);
        mTabContainers[MainTab.devices.value] = findViewById(R.id.fl_content_device_manager);
        mTabContainers[MainTab.community.value] = findViewById(R.id.fl_content_ai_community);
        mTabContainers[MainTab.personnel.value] = findViewById(R.id.fl_content_mine);
        // tab
        mTabHolders = new TabHolder[4];
        int[] main_tab_layouts = {R.id.ll_home_page, R.id.ll_second_tab, R.id.ll_third_tab, R.id.ll_fourth_tab};
        for (int i = 0; i < 4; i++) {
            LinearLayout rootView = (LinearLayout) findViewById(main_tab_layouts[i]);
            TabHolder tabHolder = new TabHolder((rootView), MainTab.getTag(i));
            tabHolder.setIconView(rootView.getChildAt(0));
            tabHolder.setTitleView(rootView.getChildAt(1));
            mTabHolders[i] = tabHolder;
            mTabHolders[i].setOnTabClickListener(mTabClickListener);
        }
        // a long press on the Mine tab opens the MQTT host switch (its choice restarts the app through onPageChanged)
        findViewById(R.id.ll_fourth_tab).setOnLongClickListener(v -> { new SwitchMqttHostDialog().show(getSupportFragmentManager(), "SwitchMqttHostDialog"); return true; });
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK on top of createIntent's CLEAR_TOP so the screen can be started
     * from a non-activity context.
     */
    public static void startWithTab(Context context, MainTab tab) {
        Intent intent = createIntent(context, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPageChanged(int currentSelectType) {
        LogUtil.logWarn("current_select_tyoe: " + currentSelectType);
        ActivityStack.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                ApiClient.restartApp(false);
            }
        }, 500L);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Any touch resets the back-press time, so the two exiting presses must come without a
            // touch between them. After the reset, 0 + 2000 is far below the current epoch time,
            // so the next press only shows the toast.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mLastBackPressTime = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 返回连接状态
     */
    @Override
    public ConnectionState getConnectionStatus() {
        // Returns NONE until the home fragment has been created by selecting the home tab.
        if (mRouterStateFragment != null
                && mRouterStateFragment instanceof StatusProvider) {
            return ((StatusProvider) mRouterStateFragment).getConnectionStatus();
        }
        return ConnectionState.NONE;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at T stores T. A second press at T+1500 passes T+2000 > T+1500 and
        // exits, while one at T+2500 fails, shows the toast again and restarts the window from
        // T+2500.
        if (mLastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            hideSoftInput();
            notifyFragmentsSkinChanged();
            showToast(R.string.click_again_exit_app);
        }
        // Stored after both branches. The field is static, so the window is shared by all
        // instances and outlives recreation of the activity.
        mLastBackPressTime = System.currentTimeMillis();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.saveDeviceInfo();
        AppUpdateManager.getInstance().checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!CollectionUtils.isCollectionEmpty(mRefreshableFragments)) {
            mRefreshableFragments.clear();
            mRefreshableFragments = null;
        }
    }

    /**
     * Tab views are built here if none stand yet; errors while handling are printed and ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logWarn("onNewIntent: mTabHolders=" + (mTabHolders == null ? "NULL" : mTabHolders.toString()));
        if (mTabHolders == null) {
            initTabViews();
        }
        try {
            // The new intent is passed directly because getIntent() keeps returning the intent
            // that started the activity unless setIntent is called.
            handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag starts true and handleIntent clears it, so the launch intent selects a tab on
        // the first resume only. Later resumes keep whatever tab the user chose.
        if (mPendingIntentOnResume) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void overrideEnterAnimation() {
        overridePendingTransition(0, 0);
    }

    @Override
    protected void overrideExitAnimation() {
        overridePendingTransition(0, 0);
    }

    /**
     * The tab views are built also when the screen is recreated from a saved state, so its first
     * resume selects a tab and the tab bar takes clicks.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.setSwipeBackEnabled(false);
        initTabViews();
    }

    private void handleIntent(Intent intent) {
        // Cleared before the null check, so a call made while the tab views are missing still uses
        // up the pending launch intent.
        mPendingIntentOnResume = false;

        if (mTabHolders == null) {
            return;
        }

        // A missing extra, or one that is not a MainTab, selects home.
        MainTab tab = MainTab.home;
        Bundle bundles = null;
        if (intent != null) {
            bundles = intent.getExtras();
        }
        if (bundles != null && bundles.getSerializable("current_tab") instanceof MainTab) {
            tab = (MainTab) bundles.getSerializable("current_tab");
        }

        // MainTab.currentTab means keep the present selection, and the selected holder's tab
        // replaces it. If nothing is selected yet, the method returns without selecting. Example:
        // currentTab while devices is selected reselects devices through forEachFragment.
        if (tab == MainTab.currentTab) {
            if (mCurrentSelectedTabHolder != null) {
                tab = mCurrentSelectedTabHolder.tab;
            }
        }

        if (tab == MainTab.currentTab) {
            return;
        }
        forEachFragment(mTabHolders[tab.value]);
    }


    /**
     * The previous fragment loses its user-visible hint and its container is hidden before the new
     * holder is stored. The same tab can be passed again, which hides and then reshows its own
     * container.
     */
    private void forEachFragment(TabHolder tabHolder) {
        MainTab tab = tabHolder.tab;
        if (mCurrentSelectedTabHolder != null) {
            mCurrentSelectedTabHolder.setSelected(false);
        }

        if (mCurrent_fragment_container != null) {
            if (mCurrent_fragment != null) {
                mCurrent_fragment.setUserVisibleHint(false);
            }
            mCurrent_fragment_container.setVisibility(View.GONE);
        }

        hideSoftInput();
        mCurrentSelectedTabHolder = tabHolder;
        mCurrent_fragment_container = mTabContainers[tabHolder.tab.value];
        mCurrentSelectedTabHolder.setSelected(true);

        // Home, community and personnel fragments are committed once, when created, and afterwards
        // only shown or hidden with their container. The devices fragment is committed with
        // replace on each selection.
        switch (tab) {
            case home:
                if (mRouterStateFragment == null) {
                    mRouterStateFragment = new NewRouterStateFragment();
                    addFragment(mRouterStateFragment, R.id.fl_content_home, "tag_home");
                }

                mCurrent_fragment = mRouterStateFragment;
                break;
            case devices:
                if (mDevicesFragment == null) {
                    mDevicesFragment = new DevicesManagerListFragment();
                }
                addFragment(mDevicesFragment, R.id.fl_content_device_manager, "tag_device_manager");
                mCurrent_fragment = mDevicesFragment;
                break;
            case community:
                if (mCommunityFragment == null) {
                    mCommunityFragment = new AiCommunityFragment();
                    addFragment(mCommunityFragment, R.id.fl_content_ai_community, "tag_ai_community");
                }
                mCurrent_fragment = mCommunityFragment;
                break;
            case personnel:
                if (mPersonnelFragment == null) {
                    mPersonnelFragment = new PersonnelSettingFragment();
                    addFragment(mPersonnelFragment, R.id.fl_content_mine, "tag_mine");
                }
                mCurrent_fragment = mPersonnelFragment;
                break;
            default:
                break;
        }

        if (mCurrent_fragment != null) {
            // Only fragments implementing OnSpeedDataListener are registered, each once. They stay
            // registered after their tab is left, so hidden tabs keep receiving speed data.
            if (mCurrent_fragment instanceof OnSpeedDataListener && !mRefreshableFragments.contains(mCurrent_fragment)) {
                mRefreshableFragments.add(mCurrent_fragment);
            }
            mCurrent_fragment.setUserVisibleHint(true);
            mCurrent_fragment_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(MainTab tab) {
        // Ignored until the tab views exist. Unlike a tab click, it reselects even the current
        // tab.
        if (mTabHolders != null) {
            forEachFragment(mTabHolders[tab.value]);
        }
    }

    @Override
    public void onSpeedChange(MSpeedData speedData) {
        // Updates go out in registration order, the order in which the tabs were first selected.
        if (!CollectionUtils.isCollectionEmpty(mRefreshableFragments)) {
            for (int i = 0; i < mRefreshableFragments.size(); i++) {
                Fragment refreshable = mRefreshableFragments.get(i);
                if (refreshable instanceof OnSpeedDataListener) {
                    ((OnSpeedDataListener) refreshable).onSpeedData(speedData);
                }
            }
        }
    }


    private void addFragment(Fragment fragment, int container, String tag) {
        // commitAllowingStateLoss lets the switch go through without throwing after the activity
        // state has been saved, though such a change can be lost when that state is restored.
        getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Puts the tab under "current_tab", the key handleIntent reads. CLEAR_TOP clears activities
     * above an existing instance of this screen.
     */
    private static Intent createIntent(Context context, MainTab tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("current_tab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /***********************************成员变量*****************************************/

    /*** content views  start*/
    //首页的fragment
    private NewRouterStateFragment mRouterStateFragment;
    private DevicesManagerListFragment mDevicesFragment;
    private AiCommunityFragment mCommunityFragment;
    private PersonnelSettingFragment mPersonnelFragment;

    /*** content views  end*/

    // Base views  start
    private List<ElvisLibFragment> mRefreshableFragments;
    private boolean mPendingIntentOnResume = true;
    // 当前选中的NavTab
    private TabHolder mCurrentSelectedTabHolder;
    /**
     * Both arrays hold four entries indexed by MainTab.value and stay null until initTabViews
     * runs.
     */
    private TabHolder[] mTabHolders;
    private View[] mTabContainers;

    private ElvisLibFragment mCurrent_fragment;
    private View mCurrent_fragment_container;

    // Base views end
    private static long mLastBackPressTime;
    /**
     * Switches tabs only when the clicked view's tag is a TabHolder other than the selected one,
     * so a click on the current tab does nothing.
     */
    private DebouncedClickListener mTabClickListener = new DebouncedClickListener(10) {
        @Override
        public void onDebouncedClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof TabHolder) {
                TabHolder holder = (TabHolder) tag;
                if (holder != mCurrentSelectedTabHolder) {
                    forEachFragment(holder);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getThemeType() {
        return -1;
    }

    /**
     * Starts the screen without a tab extra, so handleIntent falls back to the home tab.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }
}
