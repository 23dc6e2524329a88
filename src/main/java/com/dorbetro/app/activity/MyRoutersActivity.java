/*
 * Opens the list of the user's routers from a BaseView's host activity. No layout id is set, so
 * the base class hosts the HNRoutersListFragment built by createRootFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.HNRoutersListFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : my routers
 */
public class MyRoutersActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), MyRoutersActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new HNRoutersListFragment();
    }
}
