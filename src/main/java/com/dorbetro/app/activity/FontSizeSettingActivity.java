/*
 * Opens the font-size screen from any Context. The activity adds nothing but the
 * FontSizeSettingFragment that createRootFragment returns for the base class to host.
 */
package com.dorbetro.app.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.fragment.FontSizeSettingFragment;

/**
 * @Describe : font size
 */
public class FontSizeSettingActivity extends HNRouterBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, FontSizeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        return new FontSizeSettingFragment();
    }
}
