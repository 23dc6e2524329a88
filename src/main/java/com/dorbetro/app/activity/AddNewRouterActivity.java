/*
 * Opens the screen for finding and binding a new router from the BaseView's host activity.
 * getLayoutId stays 0, so the base hosts the AddNewOrRouterFragment that createRootFragment
 * builds.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.AddNewOrRouterFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : find and bind a new router
 */
public class AddNewRouterActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), AddNewRouterActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new AddNewOrRouterFragment();
    }
}
