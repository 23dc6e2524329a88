/*
 * Base activity that builds a shared screen shell around each subclass: it inflates a root layout
 * with a toolbar area, a load-status area and a content frame, or, when no layout id is given,
 * hosts a root fragment instead. onCreate fixes the order: event bus registration, activity-stack
 * entry, onPreCreate, permission helper and message handler, then content view and view binding.
 * Only in layout mode do onPrepareViews, the status views and onInitData follow. Toolbar styling
 * is driven by the bit flags from getToolbarFlags. Back presses, activity results and permission
 * callbacks are passed on to hosted fragments, and toasts, loading and view lookups go through the
 * shared PermissionHelper.
 */
package com.dorbetro.common.common_base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dorbetro.common.R;
import com.dorbetro.common.common_base.elvis_base.ContextMarker;
import com.dorbetro.common.common_base.elvis_base.ElvisLibFragment;
import com.dorbetro.common.common_base.elvis_base.Toolbar;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.FontScaleHelper;
import com.dorbetro.common.utils.IntentBundleUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.PermissionRequester;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.utils.UmengAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Activity基类
 */
public class HNBaseActivity extends SwipeBackActivity implements BaseView, LoadStatusHolder.ActionListener, ContextMarker {
    /**
     * Created in onCreate before setupContentView, so findView and the toast and loading methods
     * that go through it can be used from setup onward.
     */
    protected PermissionHelper permissionHelper;
    /**
     * Found in initStatusViews; when it is null, no load-status holder is made.
     */
    private FrameLayout loadStatusContainer;
    protected LoadStatusHolder loadStatusHolder;

    /**
     * Set only in fragment-host mode from createRootFragment, attached after a short delay, and
     * cleared in onDestroy.
     */
    private Fragment rootFragment; // 根Fragment
    /**
     * Tag under which the root fragment is added to root_container.
     */
    protected String fragmentContainerTag = "activity_container";
    /**
     * Null until setupContentView in layout mode looks up fl_content_container.
     */
    private FrameLayout contentFrame;

    protected ViewGroup contentContainer;
    protected ViewGroup rootView;
    protected LinearLayout toolbarContainer;
    protected Toolbar toolbar;
    protected boolean showBackNavigation;


    /**
     * Tracks the last toolbar style applied: null before any, false after the transparent or clear
     * style, true after the white style; the apply methods read it to skip repeating a style.
     */
    protected Boolean toolbarTransparentState;

    /**
     * Source-retained marker for the int flag values returned by getToolbarFlags; it does not
     * limit which values are allowed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarFlag {
    }

    /**
     * Built before super.onCreate on the creating thread's looper; every message it receives goes
     * to dispatchMessage.
     */
    protected Handler messageHandler; // 消息处理Handler

    @ToolbarFlag
    protected int getToolbarFlags() {
        // -1 makes initToolbar stop right after looking up the toolbar, so no toolbar is created
        // or styled.
        return -1;
    }

    protected void applyTransparentToolbar() {
        // Returns early if the transparent or clear style was the last applied; because both set
        // false, after either has run both are skipped until the white style runs.
        if (toolbarTransparentState != null && !toolbarTransparentState) {
            return;
        }
        toolbarTransparentState = false;

        applyTransparentToolbarStyle();
    }

    protected void initLoadStatusHolder() {
        //实现Tagged的界面不使用通用加载状态View
        if (!(this instanceof Tagged) && loadStatusContainer != null) {
            // The holder's view goes into the container hidden, and its retry action calls back
            // onRetry, which reruns onInitData; Tagged screens get no holder, so loadStatusHolder
            // stays null for them.
            loadStatusHolder = new LoadStatusHolder(loadStatusContainer);
            loadStatusContainer.addView(loadStatusHolder.getItemView());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getItemView().setVisibility(View.GONE);
        }
    }

    protected void initToolbar() {

        // A view with id toolbar in the subclass layout is reused; a toolbar is generated only
        // when none is found.
        if (contentContainer != null) {
            toolbar = contentContainer.findViewById(R.id.toolbar);
        }

        @ToolbarFlag int toolbarFlags = getToolbarFlags();

        if (toolbarFlags == -1) {
            return;
        }

        if (toolbar == null) {
            FragmentActivity activity = getActivity();
            toolbar = new Toolbar(activity);
            // The generated toolbar is 50dp tall and full width, and is inserted into the toolbar
            // container.
            int toolbarHeight = ScreenUtils.dpToPx(50.0F);
            toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));

            addToolbarToContainer();
        }

        // Flag bits: 0x10 right-aligns the title with no back action and wins over 0x1, which
        // wires a debounced back action that finishes the activity; 0x4 shows the bottom line;
        // 0x20 picks the transparent style, else 0x8 the clear style, else white. Example: flags 5
        // (0x1 and 0x4) give a back action, a visible line and a white toolbar.
        if ((toolbarFlags & 0x10) != 0) {
            //不显示返回键
            toolbar.setTitleAlignmentStyle(Gravity.RIGHT);
        } else if ((toolbarFlags & 1) != 0) {
            // Must be set before the style methods run, since they add the back icon only when
            // this is true.
            showBackNavigation = true;
            toolbar.setNavigationOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finish();
                }
            });
        }


        if ((toolbarFlags & 4) != 0) {
            toolbar.setLineVisibility(View.VISIBLE);
        } else {
            toolbar.setLineVisibility(View.GONE);
        }
        if ((toolbarFlags & 0x20) != 0) {
            applyTransparentToolbar();
        } else if ((toolbarFlags & 8) != 0) {
            applyClearToolbar();
        } else {
            applyWhiteToolbar();
        }
    }

    /**
     * 添加rootFragment到Activity中
     */
    public void attachRootFragment() {
        // Intent extras are merged into any arguments the fragment already has, overwriting equal
        // keys; with no arguments, the extras alone become its arguments.
        Fragment fragment = rootFragment;
        if (fragment != null) {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                Bundle bundle = IntentBundleUtils.fromIntent(getIntent());
                arguments.putAll(bundle);
            } else {
                arguments = IntentBundleUtils.fromIntent(getIntent());
            }
            // A failure here is printed and the fragment is still added, with whatever arguments
            // it had before.
            try {
                rootFragment.setArguments(arguments);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // commitAllowingStateLoss lets the add go through even after the activity state was
            // saved, at the cost of the add not being kept in that saved state.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, rootFragment, fragmentContainerTag)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Font scaling is applied to the base context here and again to every resources lookup in
        // getResources.
        newBase = FontScaleHelper.applyFontScale(newBase);
        super.attachBaseContext(newBase);
    }

    protected void callTopFragment(final rx.functions.Action1<Fragment> action) {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isCollectionEmpty(fragments)) {
            int size = fragments.size();
            // Walks from the last fragment backward, so only the most recently listed BaseView
            // fragment gets the action; other fragments are passed over.
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseView) {
                    if (action != null) {
                        action.call(fragment);
                    }
                    // Stops at the first BaseView found even when action is null.
                    break;
                }
            }
        }
    }

    @Override
    public Resources provideResources() {
        // Goes through the overridden getResources, so font-scaled resources are returned.
        return this.getResources();
    }

    @Override
    public void finish() {
        // Resources are released and the stack entry removed as soon as finish is called;
        // onDestroy removes the entry again, which covers destruction without finish.
        super.finish();
        onReleaseResources();
        ActivityStack.removeActivity(this);
        LogUtil.logWarn("remove by finish() ",this.getClass().getSimpleName());
    }

    /**
     * 资源释放 (Activity 销毁)
     */
    protected void onReleaseResources() {
    }

    protected void onPrepareViews() {
    }

    @Override
    public void onRetry() {
        onInitData();
    }

    @Override
    public Resources getResources() {
        return FontScaleHelper.applyFontScaleToResources(this, super.getResources());
    }

    protected void addToolbarToContainer() {
        // Index 0 puts the toolbar before any other child of the container.
        if (toolbarContainer instanceof LinearLayout) {
            toolbarContainer.addView(toolbar, 0);
        } else {
            toolbarContainer.addView(toolbar);
        }
    }

    /**
     * 对所有ElvisLibFragment调用onViewCleared
     */
    public void refreshVisibleFragments() {
        forEachFragment(new rx.functions.Action1<Fragment>() {
            @Override
            public void call(Fragment fragment) {
                // Null entries and fragments other than ElvisLibFragment are skipped.
                if (fragment != null && (fragment instanceof ElvisLibFragment)) {
                    ElvisLibFragment elvisFragment = (ElvisLibFragment) fragment;
                    elvisFragment.onViewCleared();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 安装APK的请求返回
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            // Reached only for request code 10086 with RESULT_OK; an empty stored path shows the
            // failure toast instead of installing.
            String apkPath = MmkvStore.getApkPath();
            if (!TextUtils.isEmpty(apkPath)) {
                ActivityStack.installApk(this, apkPath);
            } else {
                showToastRes(R.string.apk_unzip_failed);
            }
        } else {
            // Every other result, including 10086 with a non-OK result code, goes to each fragment
            // in list order, with null entries skipped.
            forEachFragment(new rx.functions.Action1<Fragment>() {
                @Override
                public void call(Fragment fragment) {
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Fragments are checked in the order they were added. The first ElvisLibFragment whose
        // onBackPressed() returns true consumes the back press, and the activity does not go
        // back.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isCollectionEmpty(fragments)) {
            for (int i = 0, size = fragments.size(); i < size; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof ElvisLibFragment) {
                    // Only ElvisLibFragment instances are asked; if none returns true or the list
                    // is empty, the default back handling runs.
                    boolean intercepted = ((ElvisLibFragment) fragment).onBackPressed();
                    if (intercepted) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
       
        // Registered before anything else here and unregistered in onDestroy.
        EventBusUtils.registerSafely(this);
        // Portrait is locked on every API level except 26 (Android O), where the orientation is
        // left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Pushed onto the activity stack before onPreCreate, so the entry already exists when
        // subclasses run there.
        ActivityStack.pushActivity(this);
        // Runs before the permission helper and super.onCreate, so an override cannot use
        // findView, toasts or loading here.
        onPreCreate();
        permissionHelper = new PermissionHelper(this,this);
        //初始化处理消息队列
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HNBaseActivity.this.dispatchMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
        // Content is set before ButterKnife.bind so the bound views can be found.
        setupContentView();
        ButterKnife.bind(this);

        //Fragmnet的Activity暂时不走这套创建流程
        if (rootView != null) {
            // rootView is null in fragment-host mode, so these three steps run only when
            // getLayoutResId is non-zero; onPrepareViews runs before the toolbar and load-status
            // views exist.
            onPrepareViews();
            initStatusViews(savedInstanceState);
            onInitData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootFragment = null;
        EventBusUtils.unregisterSafely(this);
        ActivityStack.removeActivity(this);
        LogUtil.logWarn("remove by onDestroy() ",this.getClass().getSimpleName());
        if (messageHandler != null) {
            // Pending messages and callbacks are dropped so none reach dispatchMessage after
            // destruction.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (permissionHelper != null) {
            // Any loading the helper still shows is dismissed.
            permissionHelper.dismissLoading();
        }
        ButterKnife.unbind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause is reported to the analytics helper, paired with the report in onResume.
        UmengAnalytics.getInstance().onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        callTopFragment(new rx.functions.Action1<Fragment>() {
            @Override
            public void call(Fragment fragment) {
                // The result reaches only the topmost BaseView fragment, and only when it
                // implements PermissionRequester and is user-visible; otherwise no fragment gets
                // it.
                if (fragment != null
                        && (fragment instanceof PermissionRequester)
                        && fragment.getUserVisibleHint()) {
                    ((PermissionRequester) fragment).onPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.logWarn("恢复后恢复数据");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onResume(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtil.logWarn("退出前保存数据");
    }

    /**
     * The three style methods differ only in background (transparent color here, white, or the
     * transparent color resource); each sets black title text and adds the back icon when
     * showBackNavigation is true.
     */
    protected void applyClearToolbarStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (showBackNavigation) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }

        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }


    protected void applyWhiteToolbarStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (showBackNavigation) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(Color.WHITE);
    }

    protected void applyTransparentToolbarStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));

        if (showBackNavigation) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }

        toolbar.setBackgroundColor(provideResources().getColor(R.color.transparent));
    }

    protected void setupContentView() {
        if (getLayoutResId() != 0) {
            // Layout mode: the shared shell is inflated without a parent, then the subclass layout
            // is placed in its fl_content_container.
            rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_embaseactivity_layout, null);
            // contentFrame is still null on the first call, so inflate returns the subclass
            // layout's own root unattached, and that root is added to the frame below.
            contentContainer = (ViewGroup) getLayoutInflater().inflate(getLayoutResId(), contentFrame);
            if (contentContainer != null && rootView != null) {
                contentFrame = findView(rootView, R.id.fl_content_container);
                contentFrame.addView(contentContainer);
            }
            setContentView(rootView);
        } else {
            // Fragment-host mode: a plain layout with root_container is used, and the fragment is
            // attached about 5 ms later.
            rootFragment = createRootFragment();
            setContentView(R.layout.activity_empty_layout_for_fragment);
            contentContainer = (ViewGroup) findViewById(R.id.root_container);
            //延迟添加rootFragment
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    attachRootFragment();
                }
            }, 5L);
        }
    }
    protected void applyClearToolbar() {
        if (toolbarTransparentState != null && !toolbarTransparentState) {
            return;
        }
        toolbarTransparentState = false;
        applyClearToolbarStyle();
    }

    protected void applyWhiteToolbar() {
        // Skips when white was the last style; otherwise it marks true and applies it, so
        // switching back from transparent or clear still takes effect.
        if (toolbarTransparentState != null && toolbarTransparentState) {
            return;
        }
        toolbarTransparentState = true;
        applyWhiteToolbarStyle();
    }

    protected void initStatusViews(Bundle savedInstanceState) {
        // Both containers must be found before initLoadStatusHolder and initToolbar, which read
        // them.
        toolbarContainer = findView(rootView, R.id.ll_tool_bar_container);
        loadStatusContainer = findView(rootView, R.id.fl_load_state_container);
        this.initLoadStatusHolder();
        this.initToolbar();
    }

    protected void forEachFragment(final rx.functions.Action1<Fragment> action) {
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isCollectionEmpty(fragments)) {
            int size = fragments.size();
            // Passes every fragment, null entries included, to the action in list order.
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragments.get(i);
                if (action != null) {
                    action.call(fragment);
                }
            }
        }
    }

    /**
     * Private and empty, so messages sent to messageHandler have no effect.
     */
    private void dispatchMessage(Message msg) {
    }

    @Override
    public void onPermissionGranted(final int requestCode) {
        callTopFragment(new rx.functions.Action1<Fragment>() {
            @Override
            public void call(Fragment fragment) {
                // Only the topmost BaseView fragment is considered, and it must be a user-visible
                // ElvisLibFragment.
                if (fragment != null
                        && (fragment instanceof ElvisLibFragment)
                        && fragment.getUserVisibleHint()) {
                    ((ElvisLibFragment) fragment).onPermissionGranted(requestCode);
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        permissionHelper.hideLoading();
    }

    @Override
    public void onPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results and requests are dropped while the helper is null, and hasPermissions then
        // reports false.
        if (permissionHelper != null) {
            permissionHelper.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void requestPermissions2(final int requestCode, final String... args) {
        if (permissionHelper != null) {
            permissionHelper.requestPermissions2(requestCode, args);
        }
    }

    @Override
    public boolean hasPermissions(final String... permissions) {
        if (permissionHelper != null) {
            return permissionHelper.hasPermissions(permissions);
        }
        return false;
    }

    /**
     * Lookup goes through the helper, which is created early in onCreate, so it works from
     * setupContentView onward.
     */
    public <T extends View> T findView(View parent, int viewId) {
       return permissionHelper.findViewById(parent,viewId);
    }

    @Override
    public void showToastRes(int msgId) {
        permissionHelper.showToastRes(msgId);
    }

    @Override
    public void showToast(final CharSequence msg) {
        permissionHelper.showToast(msg);
    }

    /**
     * 创建根Fragment
     * @return 根Fragment，没有时返回null
     */
    public Fragment createRootFragment() {
      // Returning null leaves fragment-host mode with an empty container, since attachRootFragment
      // does nothing without a fragment.
      return null;
    }

    @Override
    public rx.Observable getDataSource() {
        return null;
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void showLoading() {
        permissionHelper.showLoadingRes(R.string.loading);
    }


    protected int getLayoutResId() {
        // 0 selects fragment-host mode in setupContentView; any other value selects the shared
        // shell with this layout.
        return 0;
    }

    protected void onInitData() {

    }

    protected void onPreCreate() {
    }

    @Subscribe
    public void onEventMainThread(MEventBusEntity entity) {

    }

}
