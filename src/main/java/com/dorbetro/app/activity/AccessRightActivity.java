/*
 * Opens the access-list screen from the BaseView's host activity. No layout id is given, so the
 * base hosts the AccessRightListFragment from createRootFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.AccessRightListFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : access black list
 */
public class AccessRightActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), AccessRightActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new AccessRightListFragment();
    }
}
