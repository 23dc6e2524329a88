/*
 * A demo screen for translucent system bars through ImmersionBar. The toolbar is set up under a
 * transparent status bar and navigation bar with dark status icons. Moving the seek bar turns its
 * progress into an alpha value, shows that value as text and reapplies the bar transparency each
 * time.
 */
package com.dorbetro.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;

public class PicActivity extends HNRouterBaseActivity {

    @Bind(R.id.mIv)
    ImageView mIv;


    @Bind(R.id.seek_bar)
    SeekBar    seekBar;
    @Bind(R.id.text_view)
    TextView   textView;

    /**
     * 初始化toolbar
     */
    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Without a toolbar the ImmersionBar setup is skipped entirely.
        if (null == toolbar) return;

        ImmersionBar bar = ImmersionBar.with(this);
        // titleBar pads the toolbar so its content sits below the transparent status bar.
        bar.titleBar(toolbar);
        bar.statusBarDarkFont(true);
        bar.transparentNavigationBar();
        bar.transparentStatusBar();
        bar.init();

        toolbar.setTitle("hahahahahha");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pic;
    }


    @Override
    protected int getToolbarFlags() {
        return 33;
    }

    @Override
    protected void initStatusViews(Bundle savedInstanceState) {
        super.initStatusViews(savedInstanceState);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a 0–100 seek bar, a progress of 50 gives an alpha of 0.5 and the text
                // "透明度:0.5f".
                float transparent = progress / 100f;
                textView.setText("透明度:" + transparent + "f");
                // A fresh ImmersionBar configuration is built and applied on every progress
                // change, including changes made in code.
                ImmersionBar bar = ImmersionBar.with(PicActivity.this);
                bar.addViewSupportTransformColor(toolbar, R.color.transparent);
                bar.navigationBarColorTransform(R.color.transparent);
                bar.barAlpha(transparent);
                bar.init();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
