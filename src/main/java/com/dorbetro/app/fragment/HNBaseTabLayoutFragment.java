/*
 * Builds a screen with a tab strip over a swipeable pager, where each page is a child fragment
 * supplied by a subclass. Tabs are built by setupTabs, either in onInitData or, when
 * isTabsDeferred returns true, in onResult once data has arrived. setupTabs creates the adapter,
 * links the tab strip to the pager and styles the tabs in one of two ways. It then registers one
 * selection listener that grows the selected tab and shrinks the deselected one. Subclasses supply
 * the title, tab list and page fragments, and can override the colours, tab mode, animation and
 * deferral hooks.
 */
package com.dorbetro.app.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.dorbetro.app.views.BaseTabAdapter;
import com.dorbetro.app.views.DorbetroTabView;
import com.dorbetro.app.views.MTabData;
import com.dorbetro.common.common_base.elvis_base.ElvisBaseFragment;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.ScreenUtils;

import java.util.List;

public abstract class HNBaseTabLayoutFragment<T extends BaseModel> extends ElvisBaseFragment<T> {
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.view_pager)
    ViewPager mViewpager;

    /**
     * Holds the tab list that createAdapter fetched. It stays null until the first setupTabs call.
     */
    protected List<MTabData> tabData;
    private BaseTabAdapter tabAdapter;
    /**
     * Kept so a later setupTabs run can remove the old listener before it adds a new one.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;



    private void setupTabs() {
        tabAdapter = createAdapter();
        mViewpager.setAdapter(tabAdapter);
        // The page limit equals the tab count, so every page stays alive once created instead of
        // being rebuilt when the user swipes away from it.
        mViewpager.setOffscreenPageLimit(getTabDataList().size());
        mTabLayout.setTabMode(getTabMode());
        // setupWithViewPager creates one tab per adapter page. The tabs must exist before the loop
        // below calls getTabAt(i).
        mTabLayout.setupWithViewPager(mViewpager);
        // The default path keeps the stock tab text and adds a thin red indicator 1 dp tall that
        // spans only the label. Subclasses that return false hide the indicator and use custom tab
        // views instead.
        if (this.isCustomIndicator()) {
            mTabLayout.setSelectedTabIndicatorColor(provideResources().getColor(this.getIndicatorColorRes()));
            mTabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dpToPx(1.0F));
            mTabLayout.setTabIndicatorFullWidth(false);
            mTabLayout.setTabTextColors(provideResources().getColor(getTabTextColorRes()), provideResources().getColor(getSelectedTabTextColorRes()));
        } else {
            mTabLayout.setSelectedTabIndicatorHeight(ScreenUtils.dpToPx(0.0F));

            // With no tab data this returns early, before any listener is bound.
            if (CollectionUtils.isCollectionEmpty(this.getTabDataList())) {
                return;
            }
            for (int i = 0; i < getTabDataList().size(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                MTabData mTabData = getTabDataList().get(i);
                DorbetroTabView tabView = new DorbetroTabView(getContext());
                if (mTabData != null && !TextUtils.isEmpty(mTabData.getTabName())) {
                    tabView.setTitle(mTabData.getTabName());
                }
                tabView.setStyle(R.style.text_bold);
                tab.setCustomView(tabView);
                // The layout params are changed only after setCustomView, because the view gets
                // its layout params when it is added to the tab.
                tabView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                tabView.getLayoutParams().height = provideResources().getDimensionPixelSize(R.dimen.tab_less_height);
            }
        }

        bindTabListeners();
    }

    /**
     * Removing the old listener first keeps repeated setupTabs calls, such as one per deferred
     * onResult, from stacking duplicate listeners.
     */
    private void bindTabListeners() {
        if (tabSelectedListener != null) {
            mTabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                scaleTabUp(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                scaleTabDown(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTabLayout.addOnTabSelectedListener(tabSelectedListener);
        // The listener is added after setupWithViewPager has already selected the first tab, so no
        // callback fires for it. Tab 0 is grown by hand so it matches the selected look.
        scaleTabUp(mTabLayout.getTabAt(0));
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        if (toolbar != null) {
            toolbar.setTitle(getTitle());
        }
        // Deferred subclasses skip setup here and build their tabs in onResult instead.
        if (isTabsDeferred())
            return;
        setupTabs();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_base_tab_layout;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true).init();
    }

    protected BaseTabAdapter createAdapter() {
        tabData = getTabDataList();
        // The child fragment manager makes the pages nested fragments of this one, so they share
        // its lifecycle.
        final FragmentManager fragmentManager = getChildFragmentManager();
        return new BaseTabAdapter(fragmentManager, tabData) {

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }
        };
    }

    private void scaleTabUp(TabLayout.Tab tab) {
        if (!this.isAnimated()) {
            return;
        }

        // Animates the custom view when the tab has one, or otherwise the tab's own view.
        final View target;
        if (tab.getCustomView() != null) {
            target = tab.getCustomView();
        } else {
            target = tab.view;
        }

        if (target == null) {
            return;
        }
        // Scale runs from 1.0 to 1.5 over 200 ms. The update listener below applies the value to
        // scaleX, scaleY and alpha on every frame.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleXY", 1.0f, 1.5f).setDuration(200);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // Alpha is (scale - 1) * 5 + 0.5. For example, scale 1.0 gives 0.5, scale 1.1
                // gives 1.0, and scale 1.5 gives 3.0.
                target.setAlpha((cVal - 1.0f) * 5.0f + 0.5f);
                target.setScaleX(cVal);
                target.setScaleY(cVal);
            }
        });

    }

    protected int getTabMode() {
        return TabLayout.MODE_FIXED;
    }

    @Override
    protected void onResult(T data) {
        super.onResult(data);

        // For deferred subclasses, every result rebuilds the adapter and tabs.
        if (this.isTabsDeferred()) {
            setupTabs();
        }
    }

    private void scaleTabDown(TabLayout.Tab tab) {
        if (!this.isAnimated()) {
            return;
        }

        final View target;
        if (tab.getCustomView() != null) {
            target = tab.getCustomView();
        } else {
            target = tab.view;
        }
        if (target == null) {
            return;
        }
        // This is the reverse of scaleTabUp: scale runs from 1.5 back to 1.0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "scaleXY", 1.5f, 1.0f).setDuration(200);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // Alpha is 1 - (1 - scale) * 5. For example, scale 1.5 gives 3.5, scale 1.4 gives
                // 3.0, and scale 1.0 gives 1.0.
                target.setAlpha(1.0f - (1.0f - cVal) * 5.0f);
                target.setScaleX(cVal);
                target.setScaleY(cVal);
            }
        });
    }

    protected int getTabTextColorRes() {
        return R.color.app_base_gray;
    }

    protected int getIndicatorColorRes() {
        return R.color.app_base_red;
    }

    protected boolean isCustomIndicator() {
        return true;
    }

    protected int getSelectedTabTextColorRes() {
        return R.color.app_base_red;
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    protected boolean isAnimated() {
        return true;
    }

    protected boolean isTabsDeferred() {
        return false;
    }

    protected abstract String getTitle();

    protected abstract List<MTabData> getTabDataList();

    protected abstract Fragment getFragment(int position);


}
