/*
 * Opens the feedback screen from any Context, with no extras. createRootFragment supplies
 * SuggestionCallBackFragment as its content.
 */
package com.dorbetro.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.SuggestionCallBackFragment;

/**
 * 建议回馈
 */
public class SuggestionCallBackActivity extends HNRouterBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SuggestionCallBackActivity.class));
    }

    @Override
    public Fragment createRootFragment() {
        return new SuggestionCallBackFragment();
    }
}
