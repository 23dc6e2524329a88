/*
 * Base for fragments that load lazily, once they first become visible. onCreateView builds only a
 * root container: a vertical LinearLayout with the inflated layout when isAsync is false,
 * otherwise a FrameLayout. onCreate2 then adds the asynchronously loaded content, builds the
 * toolbar from getToolbarFlags and runs bindAndInit once. Visibility changes from
 * setUserVisibleHint, onHiddenChanged, onPause and onResume all go through
 * dispatchUserVisibleHint, which uses the shared flags userVisible and firstShow to call
 * onFirstVisible (and so loadData) once and to pass visibility on to child fragments. loadData
 * subscribes to createDataObservable and switches the status view; its subscriptions are cancelled
 * together in onDestroy.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.common.R;
import com.dorbetro.common.common_base.ActionMarker;
import com.dorbetro.common.common_base.HNFragmentDelegater;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_base.Statusable;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.NetworkInfoUtils;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 需要懒加载的则继承该类
 */
public abstract class ElvisBaseFragment<T extends BaseModel> extends ElvisLibFragment
        implements ActionMarker, Statusable {
    protected Toolbar toolbar;
    protected T data;//绑定的model
    protected HNFragmentDelegater delegater;
    protected LoadStatusHolder loadStatusHolder;
    protected boolean showBackButton;
    /**
     * Holds every subscription started through addSubscription so onDestroy can cancel them all at
     * once; an RxJava 1 CompositeSubscription that is already unsubscribed unsubscribes anything
     * added to it later straight away.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ViewGroup contentContainer;
    private boolean animateLayout = true;      // 是否开启过场动画
    protected boolean loadEnabled = true;

    /**
     * Set by bindAndInit and cleared by onDestroyView; until it is true, setUserVisibleHint only
     * records the hint and dispatches nothing.
     */
    private boolean dataInitialized = false;
    /**
     * The visibility most recently dispatched, used to drop repeated dispatches of the same value.
     */
    private boolean userVisible = false;
    /**
     * True until the first visible dispatch calls onFirstVisible. onDestroyView sets it to false,
     * so a recreated view does not load again through onFirstVisible.
     */
    private boolean firstShow = true;
    /**
     * Cleared after every load outcome (data, logout or failure); it is not read in this class.
     */
    protected boolean pendingLoad = true;

    /**
     * Tri-state style marker: null means no style has been applied yet. setWhiteTitleStyle stores
     * true, while the dark and transparent setters both store false, so each setter returns early
     * once the stored value already matches its own.
     */
    protected Boolean darkTitle;

    /**
     * Volatile, so a value written on one thread is seen by the list subclass's data callback on
     * another.
     */
    private volatile boolean noLogin = false;     /*是否禁止用户登录状态*/
    private boolean fromCache = false;          /*是否来自缓存*/

    //是否立即加载
    public boolean isLoadOnStart() {
        return true;
    }

    /**
     * 子类如果改为同步加载, 需注意 {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     *
     * @return true  default value
     */
    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onLogin() {

    }

    public void onNoLogin() {
        showNoLoginStatus();
    }

    //目前状态是否繁忙
    @Override
    public boolean isBusy() {
        return false;
    }

    /**
     * 默认懒加载优先, 如果要自主处理异步, 请覆写此方法切换为非懒加载
     * {@link #setUserVisibleHint(boolean)}
     *
     * @return true
     */
    protected boolean isLazyEnabled() {
        return true;
    }

    /**
     * Toolbar显示标识
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarFlag {
    }

    protected void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    /*
     * 是否显示toolbar 及其样式, 按位组合:
     * 1 返回按钮, 4 线条, 8 深色样式, 16 标题对齐方式, 32 透明样式
     * @return 默认 -1 不显示Toolbar 不添加
     */
    protected int getToolbarFlags() {
        return -1;
    }

    /**
     * Reuses the container's existing LayoutTransition if there is one and enables CHANGING, so
     * child size changes animate as well as adds and removes.
     */
    protected void setupLayoutTransition() {
        if (animateLayout && contentContainer != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final LayoutTransition transition = contentContainer.getLayoutTransition()
                    != null ? contentContainer.getLayoutTransition()
                    : new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            contentContainer.setLayoutTransition(transition);
        }
    }

    private void logMessage(final String message) {
        if (this.delegater == null) {
            return;
        }
        this.delegater.logMessage(message);
    }

    //只有Toolbar切换风格
    protected void applyDarkTitleStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    protected void applyWhiteTitleStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(Color.WHITE);
    }

    protected void applyTransparentTitleStyle() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(provideResources().getColor(R.color.transparent));
    }


    protected void setDarkTitleStyle() {
        if (darkTitle != null && !darkTitle) {
            return;
        }
        darkTitle = false;
        applyDarkTitleStyle();
    }

    protected void setWhiteTitleStyle() {
        if (darkTitle != null && darkTitle) {
            return;
        }
        darkTitle = true;
        applyWhiteTitleStyle();
    }

    protected void setTransparentTitleStyle() {
        if (darkTitle != null && !darkTitle) {
            return;
        }
        darkTitle = false;
        applyTransparentTitleStyle();
    }

    /**
     * The layout's toolbar is looked up before the -1 check, so the field is filled even when no
     * toolbar styling is applied. Example: flags 13 (1|4|8) shows a debounced back button that
     * finishes the activity, a visible line and the dark style. Flags 17 (0x10|1) right-aligns the
     * title and sets no back button, because the back-button bit sits in an else-if.
     */
    protected void initToolbar() {
        if (contentView != null) {
            toolbar = contentView.findViewById(R.id.toolbar);
        }

        final int flags = getToolbarFlags();
        if (flags == -1) {
            return;
        }

        // 如果布局中没有toolbar, 手动生成并通过addview添加toolbar
        if (toolbar == null) {
            FragmentActivity activity = getActivity();
            toolbar = new Toolbar(activity);
            // 50dp tall, the same height onCreate2 uses as the top margin of the async content.
            toolbar.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dpToPx(50.0F)
            ));
            addToolbar();
        }

        if ((flags & 0x10) != 0) {
            toolbar.setTitleAlignmentStyle(Gravity.RIGHT);
        } else if ((flags & 1) != 0) {
            showBackButton = true;
            //点击加入防抖动
            toolbar.setNavigationOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finishActivity();
                }
            });
        }

        if ((flags & 4) != 0) {
            toolbar.setLineVisibility(View.VISIBLE);
        } else {
            toolbar.setLineVisibility(View.GONE);
        }

        // The transparent bit 0x20 takes precedence over the dark bit 8; with neither bit set, the
        // white style is applied.
        if ((flags & 0x20) != 0) {
            setTransparentTitleStyle();
        } else if ((flags & 8) != 0) {
            setDarkTitleStyle();
        } else {
            setWhiteTitleStyle();
        }
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * In a LinearLayout, index 0 places the toolbar above the content. In any other container it
     * is appended last and so drawn on top, which is why onCreate2 pushes the content down by
     * 50dp. contentContainer must already exist.
     */
    protected void addToolbar() {
        if (contentContainer instanceof LinearLayout)
            contentContainer.addView(toolbar, 0);
        else
            contentContainer.addView(toolbar);
    }

    // 非异步加载时创建纵向的根布局
    protected ViewGroup createContentLayout() {
        ViewGroup container = null;
        if (!isAsync()) {
            this.contentContainer = new LinearLayout(getActivity());
            ((LinearLayout) this.contentContainer).setOrientation(LinearLayout.VERTICAL);
            setupLayoutTransition();
            container = this.contentContainer;
        }
        return container;
    }

    protected void onInitData() {
        onInitViews();
    }

    /**
     * 刚进入页面 初始化view
     */
    protected void onInitViews() {
    }

    public void addSubscription(Subscription subscription) {
        this.subscriptions.add(subscription);
    }

    protected void showFailed() {
        showStatus("failed", contentView);
    }

    protected void showNoLoginStatus() {
        showStatus("no_login", contentView);
    }

    protected void showSuccess() {
        showStatus("success", contentView);
    }

    /**
     * 自由显示页面状态
     */
    protected void showFreeStyle() {
        showStatus("freeStyle", contentView);
    }

    protected void showEmpty() {
        showStatus("empty", contentView);
    }

    public boolean isNoLogin() {
        return noLogin;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /**
     * 创建状态视图并添加到根布局, 子类可以重写
     */
    protected void initLoadStatusHolder() {
        // The status view is added to the root container hidden. showStatus makes it visible and
        // hides the content view for any status other than success.
        if (contentContainer != null) {
            loadStatusHolder = new LoadStatusHolder<>(contentContainer);
            contentContainer.addView(loadStatusHolder.getItemView());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getItemView().setVisibility(View.GONE);
        }
    }

    public void setStatusContent(View content) {
        if (loadStatusHolder != null)
            loadStatusHolder.setBackupView(content);
    }

    protected LinearLayout getLoadStatusView() {
        if (loadStatusHolder != null)
            return loadStatusHolder.getBackupLayout();
        return null;
    }

    /**
     * Creates the status holder on first use. If there is still no container, it returns without
     * changing the view. Any status other than "success" hides the given view and shows the status
     * view; once a holder exists, view must not be null.
     */
    public void showStatus(String status, View view) {
        hideLoading2();
        if (loadStatusHolder == null) {
            initLoadStatusHolder();
        }
        if (loadStatusHolder == null) {
            return;
        }
        loadStatusHolder.setData(new MCommonStatus(status));
        if ("success".equals(status)) {
            view.setVisibility(View.VISIBLE);
            loadStatusHolder.getItemView().setVisibility(View.GONE);
        } else {
            view.setVisibility(View.GONE);
            loadStatusHolder.getItemView().setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading2() {
        hideLoading();
    }

    /**
     * Without a network connection, it shows loading, then after 300 ms hides it and shows the
     * failed status and a network-error toast, skipping the request. With loading disabled it just
     * hides the indicator. A null observable returns without touching the status.
     */
    protected void loadData() {
        if (!NetworkInfoUtils.isNetworkConnected(getActivity())) {
            showLoading();
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showFailed();
                    showToastRes(R.string.net_error);
                }
            }, 300L);
            return;
        }
        if (!loadEnabled) {
            hideLoading2();
            return;
        }
        Observable<T> observable = createDataObservable();
        if (observable == null) {
            return;
        }
        showToast(R.string.loading);
        addSubscription(
                observable.compose(RxUtils.observableScheduler())
                        .subscribe(
                                new ApiSubscriber<T>() {
                                    @Override
                                    public void onData(T data) {
                                        hideLoading2();
                                        if (data == null) {
                                            showEmpty();
                                        } else {
                                            onResult(data);
                                            // Only BaseResponse results change the status: "200"
                                            // shows success, "8001" leaves the current status as
                                            // it is, and any other code shows failed. Other model
                                            // types are passed to onResult with no status change.
                                            if (data instanceof BaseResponse) {
                                                BaseResponse base = (BaseResponse) data;
                                                String status = base.getStatus();
                                                if ("200".equals(status)) {
                                                    showSuccess();
                                                } else if (!"8001".equals(status)) {
                                                    showFailed();
                                                }
                                            }
                                        }
                                        // Cleared on every outcome, so it reports whether the
                                        // first load has not yet finished, whatever the result.
                                        pendingLoad = false;
                                    }

                                    @Override
                                    public void logout() {
                                        super.logout();
                                        onNoLogin();
                                        pendingLoad = false;
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        onLoadError(e);
                                        hideLoading2();
                                        showFailed();
                                        pendingLoad = false;
                                    }
                                }
                        )
        );
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadData();
    }

    protected boolean isSuccess(BaseResponse data) {
        return data != null && "200".equals(data.getStatus());
    }

    protected boolean isLoginExpired(BaseResponse data) {
        return data != null && "8001".equals(data.getStatus());
    }

    protected boolean isUnauthorized(BaseResponse data) {
        return data != null && "8001".equals(data.getStatus());
    }

    protected void onResult(T data) {
        this.data = data;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the existing content view is returned instead of the
        // container.
        if (this.contentView != null) {
            return this.contentView;
        }

        ViewGroup root = createContentLayout();

        // Synchronous path: the layout is inflated with no parent and wrapped in the LinearLayout
        // from createContentLayout, which has already set up its transition.
        if (!this.isAsync() && getLayoutResId() != 0) {
            this.contentView = (ViewGroup) inflater.inflate(getLayoutResId(), null);
            if (this.contentContainer != null) {
                this.contentContainer.addView(this.contentView);
            }
            return this.contentContainer;
        }

        if (root != null) {
            this.contentContainer = root;
        } else {
            this.contentContainer = new FrameLayout(getActivity());
        }

        setupLayoutTransition();
        return this.contentContainer;
    }

    //加载数据
    protected void loadDataInitial() {
        loadData();
    }

    protected void onLoadError(Throwable e) {
        hideLoading();
        LogUtil.logWarn(e.getMessage());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!this.subscriptions.isUnsubscribed()) {
            this.subscriptions.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logMessage("onDestroyView");
        // Resets the one-time init so bindAndInit runs again for a new view. firstShow is turned
        // off, so onResume can dispatch visibility for the recreated view.
        this.dataInitialized = false;
        this.firstShow = false;

        // The status holder and container belong to the destroyed view, so they are released here
        // and rebuilt on the next init.
        if (this.loadStatusHolder != null) {
            this.loadStatusHolder.clear();
            this.loadStatusHolder = null;
        }

        if (delegater != null) {
            delegater.onDestroyView();
            delegater = null;
        }

        if (contentContainer != null) {
            ButterKnife.unbind(contentContainer);
            contentContainer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        logMessage("onHiddenChanged: " + hidden);
        super.onHiddenChanged(hidden);
        if (hidden) {//如果隐藏则Fragment待执行pause
            dispatchUserVisibleHint(false);
        } else {//否则为可见状态
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logMessage("setUserVisibleHint: " + isVisibleToUser);
        // Hints that arrive before bindAndInit are not dispatched here; dispatchVisibleOnCreate
        // reads getUserVisibleHint once init has run.
        if (!dataInitialized) {
            return;
        }
        if (isVisibleToUser && !this.userVisible) {//如果可见 则执行resume
            dispatchUserVisibleHint(true);
        } else if (!isVisibleToUser && this.userVisible) {//不可见执行pause
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logMessage("onPause: ");
        //不可见的、不持有焦点的fragment不执行pause回调
        if (this.userVisible && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while firstShow is true, because the first visible dispatch comes from
        // dispatchVisibleOnCreate during bindAndInit.
        if (!this.firstShow && !this.isHidden() && !this.userVisible && this.getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    /**
     * Example: a fragment that is not hidden and holds the hint reaches here with true after init.
     * userVisible becomes true, onFirstVisible loads the data, onFragmentResume runs, and then
     * visible children get the same dispatch. A later pause with false runs onFragmentPause and
     * pauses the children.
     */
    private void dispatchUserVisibleHint(final boolean visible) {
        if (!this.isLazyEnabled()) {//不用懒加载 则不处理
            return;
        }
        logMessage("dispatchUserVisibleHint: " + visible);
        // 当前状态可见 且 父Fragment状态不可见则不继续执行
        if (visible && this.isParentNotVisible()) {
            return;
        }

        // 此前/当前 fragment状态不一致的 才继续执行
        if (this.userVisible == visible) {
            return;
        }

        this.userVisible = visible;

        if (visible) {
            // 当前Fragment 初次可见事件
            if (this.firstShow) {
                this.firstShow = false;
                this.onFirstVisible();
            }
            this.onFragmentResume();
            this.dispatchVisibleToChildren(true);
        } else {
            this.onFragmentPause();
            this.dispatchVisibleToChildren(false);
        }
    }

    /**
     * 移除的时候或者挂起的时候需要注意操作控件
     */
    protected void onFragmentPause() {
        logMessage("onFragmentPause last fragment onPause for user");
    }

    /**
     * 尽量避免执行耗时的网络请求操作
     */
    protected void onFragmentResume() {
        logMessage("onFragmentResume  current fragment resume to user");
    }

    // 初次可见时加载数据
    protected void onFirstVisible() {
        onShowFirst();
        loadData();
    }

    public void onShowFirst() {

    }

    /**
     * 绑定视图并进行初始化, 只执行一次
     */
    private void bindAndInit() {
        // Requires contentView, which the async path sets in onCreate2, so it must run after the
        // content view is attached. The status holder is created before onInitData so subclasses
        // can use it. Lazy fragments load on first visibility; otherwise loadDataInitial loads at
        // once.
        if (this.dataInitialized || this.contentView == null) {
            return;
        }
        this.dataInitialized = true;
        //这里进行加载view
        ButterKnife.bind(this, this.contentContainer);
        initLoadStatusHolder();
        this.onInitData();
        if (this.isLazyEnabled()) {
            dispatchVisibleOnCreate();
        } else {
            loadDataInitial();
        }
    }

    protected Observable<T> createDataObservable() {
        return null;
    }

    // 将可见状态分发给可见的子Fragment
    private void dispatchVisibleToChildren(final boolean visible) {
        // Only children that are ElvisBaseFragment, not hidden and holding the hint are
        // dispatched. userVisible is set before this call, so a child's parent-visibility check
        // passes when showing.
        final List<Fragment> fragments = this.getChildFragmentManager().getFragments();
        if (CollectionUtils.isCollectionEmpty(fragments)) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof ElvisBaseFragment) || fragment.isHidden() || !fragment.getUserVisibleHint()) {
                continue;
            }
            ((ElvisBaseFragment) fragment).dispatchUserVisibleHint(visible);
        }
    }

    private void dispatchVisibleOnCreate() {
        if (!this.isHidden() && this.getUserVisibleHint()) {
            this.dispatchUserVisibleHint(true);
        }
    }

    private boolean isParentNotVisible() {
        Fragment fragment = this.getParentFragment();
        if (fragment instanceof ElvisBaseFragment) {
            return !((ElvisBaseFragment) fragment).isUserVisible();
        } else {
            return false;
        }
    }

    private boolean isUserVisible() {
        return this.userVisible;
    }

    @Override
    public Integer[] getViewIds() {
        if (getLayoutResId() != 0) {
            return new Integer[]{getLayoutResId()};
        }
        return super.getViewIds();
    }

    @Override
    public Observable<ContextManager.ViewHolder> loadViews(ContextManager.ViewHolder holder) {
        return Observable.just(holder);//空实现
    }

    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> holder) {
        if (isAsync()) {
            if (holder.getViews() != null && holder.getViews().length > 0) {
                contentView = (ViewGroup) holder.getViews()[0];
                if (contentView != null && contentContainer != null) {
                    contentContainer.addView(contentView);
                    if (getToolbarFlags() != -1) {
                        ViewGroup.LayoutParams params = contentView.getLayoutParams();
                        if (params instanceof FrameLayout.LayoutParams) {
                            ((FrameLayout.LayoutParams) params).topMargin = ScreenUtils.dpToPx(50f);
                            contentView.setLayoutParams(params);
                        } else if (params instanceof RelativeLayout.LayoutParams) {
                            ((RelativeLayout.LayoutParams) params).topMargin = ScreenUtils.dpToPx(50f);
                            contentView.setLayoutParams(params);
                        } else {
                            ((LinearLayout.LayoutParams) params).topMargin = ScreenUtils.dpToPx(50f);
                            contentView.setLayoutParams(params);
                        }
                    }
                }
            }
        }
        initToolbar();
        bindAndInit();
    }

    @Override
    public void initImmersionBar() {
        // titleBar makes ImmersionBar pad the toolbar for the transparent status bar; initToolbar
        // must have run first so the toolbar field is set.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(toolbar);
        immersionBar.keyboardEnable(true);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }
}
