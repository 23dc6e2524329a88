/*
 * Backs a fragment pager with a list of tab records: the page count is the list size and each page
 * title is the tab name at that position, read from the list as passed, not a copy.
 */
package com.dorbetro.app.views;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.common.ElvisBase.MyFragmentStatePagerAdapter;

import java.util.List;

public abstract class BaseTabAdapter extends MyFragmentStatePagerAdapter {

    private List<MTabData> tabs;

    public BaseTabAdapter(FragmentManager fm,List<MTabData> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabName();
    }
}
