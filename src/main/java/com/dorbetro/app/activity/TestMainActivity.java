/*
 * A four-tab main screen in which a ViewPager, fed by MainTabAdapter, is kept in step with four
 * tab layouts. Each tab carries its page index as a tag. A tap on a tab highlights that tab and
 * moves the pager to the page, and swiping the pager highlights the matching tab through the
 * page-change listener. The tabs list is the shared state: its order defines the index that both
 * directions rely on.
 */
package com.dorbetro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.dorbetro.app.MainTabAdapter;
import com.dorbetro.app.R;
import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class TestMainActivity extends HNSkinBaseActivity implements ExtendedTagged {

    @Bind(R.id.view_pager)
    ViewPager      mViewPager;
    @Bind(R.id.ll_home_page)
    LinearLayout   mLlHomePage;
    @Bind(R.id.ll_second_tab)
    LinearLayout   mLlSecondTab;
    @Bind(R.id.ll_third_tab)
    LinearLayout   mLlThirdTab;
    @Bind(R.id.ll_fourth_tab)
    LinearLayout   mLlFourthTab;

    private MainTabAdapter adapter;

    /**
     * List position, tag value and pager page are all the same index.
     */
    private List<LinearLayout> tabs = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_text_main_layout;
    }


    @Override
    protected void initStatusViews(Bundle savedInstanceState) {
        super.initStatusViews(savedInstanceState);
        // Tabs must be filled before click listeners are attached, since the listener loop walks
        // this list.
        initTabs();
        notifyFragmentsSkinChanged();
        initViewPager();
    }

    /**
     * 初始化ViewPager的Fragment数据
     */
    private void initViewPager() {
        adapter = new MainTabAdapter(getSupportFragmentManager());
        // A limit of 3 keeps up to three pages alive on each side, so all four pages stay in
        // memory.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the highlighted tab in step when the user swipes instead of tapping.
                selectTab(position);
            }
        });
        mViewPager.setCurrentItem(0);
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        // The tag holds the page index; the click handler reads it back to choose both the tab and
        // the page.
        mLlHomePage.setTag(0);
        tabs.add(mLlHomePage);

        mLlSecondTab.setTag(1);
        tabs.add(mLlSecondTab);

        mLlThirdTab.setTag(2);
        tabs.add(mLlThirdTab);

        mLlFourthTab.setTag(3);
        tabs.add(mLlFourthTab);
    }


    /**
     * 为每个tab设置点击切换页面
     */
    private void notifyFragmentsSkinChanged() {
        if (CollectionUtils.isCollectionEmpty(tabs)) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            tab.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onDebouncedClick(View v) {
                    // Only an Integer tag is acted on; a tab without one ignores clicks.
                    Object tabMode = tab.getTag();
                    if (tabMode != null && tabMode instanceof Integer) {
                        int currentMode = (int) tabMode;
                        selectTab(currentMode);
                        mViewPager.setCurrentItem(currentMode);
                    }
                }
            });
        }
    }


    /**
     * 选中指定的item位置
     *
     * @param itemPos
     */
    private void selectTab(int itemPos) {
        if (CollectionUtils.isCollectionEmpty(tabs)) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = tabs.get(i);
            // Exactly one tab, the one at itemPos, ends up selected; an itemPos outside 0–3 leaves
            // all tabs unselected.
            if (itemPos == i) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
    }

}
