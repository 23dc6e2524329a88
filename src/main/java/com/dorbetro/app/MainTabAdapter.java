/*
 * Supplies four pages in the order router state, device list, community and personnel settings. A
 * new fragment is built on every getItem call.
 */
package com.dorbetro.app;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.app.fragment.AiCommunityFragment;
import com.dorbetro.app.fragment.DevicesManagerListFragment;
import com.dorbetro.app.fragment.NewRouterStateFragment;
import com.dorbetro.app.fragment.PersonnelSettingFragment;
import com.dorbetro.common.ElvisBase.MyFragmentStatePagerAdapter;

/**
 * main页面FragmentPagerAdapter
 */
public class MainTabAdapter extends MyFragmentStatePagerAdapter {

    public MainTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount reports 4, so 0 to 3 are the only positions in range. Any other position
        // returns null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new NewRouterStateFragment();
                break;
            case 1:
                fragment = new DevicesManagerListFragment();
                break;
            case 2:
                fragment = new AiCommunityFragment();
                break;
            case 3:
                fragment = new PersonnelSettingFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

}
