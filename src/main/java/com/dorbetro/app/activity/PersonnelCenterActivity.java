/*
 * Opens the personal centre screen. start builds an explicit intent from the view's activity and
 * launches it through the BaseView, and createRootFragment supplies PersonnelCenterFragment as the
 * screen's content.
 */
package com.dorbetro.app.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.PersonnelCenterFragment;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 个人中心
*/
public class PersonnelCenterActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Activity        activity = view.getActivity();
        Intent intent   = new Intent(activity, PersonnelCenterActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new PersonnelCenterFragment();
    }
}
