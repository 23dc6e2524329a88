/*
 * Opens the message list from the BaseView's host activity. The base class hosts the
 * MessageListFragment returned by createRootFragment.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.MessageListFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : messages
 */
public class MessageActivity extends HNRouterBaseActivity {

    public static void start(BaseView view) {
        Intent intent = new Intent(view.getActivity(), MessageActivity.class);
        view.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new MessageListFragment();
    }
}
