/*
 * Opens the login screen, optionally recording why it was opened. Both overloads that take
 * jumpFrom end in the Context version, which stores the value under "jump_from"; the hosted
 * LoginFragment gets no arguments of its own.
 */
package com.dorbetro.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.LoginFragment;
import com.dorbetro.common.utils.BaseView;

/**
 * @Describe : 登录; "jump_from" 1 from the net-config flow, 3 after logout, else normal
 */
public class LoginActivity extends HNRouterBaseActivity {

    /**
     * Adds no "jump_from" extra at all.
     */
    public static void start(BaseView view) {
        view.startActivity(new Intent(view.getActivity(), LoginActivity.class));
    }

    public static void start(BaseView view, int jumpFrom) {
        start(view.getActivity(), jumpFrom);
    }

    public static void start(Context context, int jumpFrom) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("jump_from", jumpFrom);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new LoginFragment();
    }
}
