/*
 * Shows community article categories as scrollable tabs. createDataObservable requests the article
 * type list, and getTabDataList turns each non-null category in the response into a tab holding
 * its name and code. getFragment then builds an ArticleListFragment for the tab at a position from
 * that tab's key. The screen draws under a transparent status bar, so setupTabs pushes the tab bar
 * down by the status bar height after the base initialization has run.
 */
package com.dorbetro.app.fragment;

import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.dorbetro.app.R;
import com.dorbetro.app.api.CommonApi;
import com.dorbetro.app.models.MCommonListData;
import com.dorbetro.app.models.MCommunityItemData;
import com.dorbetro.app.models.response.ResponseCommunityData;
import com.dorbetro.app.views.MTabData;
import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;

// 社区数据处理
public class AiCommunityFragment extends HNBaseTabLayoutFragment<ResponseCommunityData> {

    @Override
    protected int getToolbarFlags() {
        // Returns -1 when the host activity implements ExtendedTagged and 5 otherwise.
        return getActivity() instanceof ExtendedTagged ? -1 : 5;
    }

    @Override
    protected boolean isCustomIndicator() {
        return false;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setupTabs();
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text and dark navigation icons keep both bars readable over the
        // transparent status bar and the white navigation bar; none of these options take effect
        // until init() is called.
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }

    // 标签栏下移一个状态栏的高度
    private void setupTabs() {
        // The cast requires the tab layout to sit inside a RelativeLayout; any other parent makes
        // it throw ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLayout.getLayoutParams();
        lp.topMargin = ScreenUtils.getStatusBarHeight(getResources());
        mTabLayout.setLayoutParams(lp);
    }

    @Override
    protected boolean isTabsDeferred() {
        return true;
    }

    @Override
    protected Observable<ResponseCommunityData> createDataObservable() {
        return ApiClient.createService(CommonApi.class).getArticleTypeList();
    }

    @Override
    protected Fragment getFragment(int position) {
        // Returns null while no tab data has been loaded; otherwise position must be a valid index
        // into tabData.
        if (!CollectionUtils.isCollectionEmpty(tabData)) {
            return ArticleListFragment.Companion.newInstance(tabData.get(position).getKey());
        }
        return null;
    }

    @Override
    protected int getTabMode() {
        return TabLayout.MODE_SCROLLABLE;
    }

    @Override
    protected List<MTabData> getTabDataList() {
        List<MTabData> tabDataList = new ArrayList<>();
        // Reads the response held by the base class; while it is null, or its list is null or
        // empty, the result is an empty tab list. Null entries are skipped, so tab positions count
        // only non-null categories.
        ResponseCommunityData responseCommunityData = (ResponseCommunityData) this.data;
        if (responseCommunityData != null) {
            MCommonListData<MCommunityItemData> data = responseCommunityData.getData();
            if (data != null && !CollectionUtils.isCollectionEmpty(data.getList())) {
                List<MCommunityItemData> list = data.getList();
                for (int i = 0; i < list.size(); i++) {
                    MCommunityItemData itemData = list.get(i);
                    if (itemData != null) {
                        tabDataList.add(new MTabData(itemData.getArticleTypeName(), itemData.getArticleTypeCode()));
                    }
                }
            }
        }
        return tabDataList;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.main_third_tab_title);
    }

}
