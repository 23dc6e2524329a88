/*
 * Opens the signal-mode screen from any Context. This activity has no layout of its own, so the
 * base class hosts the ModeControlFragment that createRootFragment returns.
 */
package com.dorbetro.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.ModeControlFragment;

/**
 * @Describe : signal mode
 */
public class ModeControlActivity extends HNRouterBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ModeControlActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new ModeControlFragment();
    }
}
