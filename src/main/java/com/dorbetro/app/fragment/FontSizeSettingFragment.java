/*
 * A font size picker with six levels, each mapped to a text scale from 0.9 to 1.22. The stored
 * scale sets the selector's starting level and the preview size. Moving the selector changes only
 * the in-memory level and scale and resizes the preview text. The toolbar's done item compares the
 * picked scale with the stored one: a change opens a dialog whose confirm saves the scale and
 * restarts the app, while no change shows a toast and closes the page.
 */
package com.dorbetro.app.fragment;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.dialog.HNBaseIOSDialog;
import com.dorbetro.app.utils.AppRestarter;
import com.dorbetro.common.common_base.elvis_base.ElvisBaseFragment;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.views.SelectFontSizeView;

/**
 * 字体大小设置页
 *
 **/

public class FontSizeSettingFragment extends ElvisBaseFragment {

    @Bind(R.id.tv_simple_text_view)
    TextView mTvSimpleTextView;
    @Bind(R.id.tv_min_size)
    TextView mTvMinSize;
    @Bind(R.id.tv_max_size)
    TextView mTvMaxSize;
    @Bind(R.id.tv_standard_size)
    TextView mTvStandardSize;
    @Bind(R.id.sfsv_select_view)
    SelectFontSizeView mSfsvSelectView;

    /**
     * Starts at level 1 and scale 1.0. readFontSizeLevel keeps these when the stored size matches
     * none of the six levels.
     */
    private int fontSizeLevel = 1;
    private float fontScale = 1.0f;

    /**
     * Uses exact float equality, so only these six literals map to a level. fontScale always takes
     * the stored value, even when nothing matches; in that case only fontSizeLevel keeps its
     * previous value. For example, a stored 1.12 leaves the level at 1 while the preview is drawn
     * at 1.12.
     */
    private int readFontSizeLevel() {
        fontScale = MmkvStore.getFontSize();
        if (fontScale == 0.9f) {
            fontSizeLevel = 0;
        } else if (fontScale == 1.0f) {
            fontSizeLevel = 1;
        } else if (fontScale == 1.1f) {
            fontSizeLevel = 2;
        } else if (fontScale == 1.15f) {
            fontSizeLevel = 3;
        } else if (fontScale == 1.2f) {
            fontSizeLevel = 4;
        } else if (fontScale == 1.22f) {
            fontSizeLevel = 5;
        }
        return fontSizeLevel;
    }

    private void updatePreviewTextSize() {
        // Posted to the main thread; the runnable reads fontScale when it runs, not when it is
        // posted.
        ActivityStack.postOnMain(new Runnable() {
            @Override
            public void run() {
                // The preview size is 15 sp in pixels times the scale; for example, a 45 px base
                // at scale 1.1 gives 49.5 px.
                float originSize = ScreenUtils.spToPx(15);
                LogUtil.logWarn(logTag, "originSize: " + originSize);
                mTvSimpleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize * fontScale);
            }
        });
    }

    private void showRestartDialog() {
        HNBaseIOSDialog.newInstance(getString(R.string.set_font_size_restart_title),
                getString(fontScale >= 1.2f ?
                        R.string.set_bigger_font_size_note : R.string.set_font_size_restart_note), new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The scale is written to the shared RouterMessages.scale and also
                        // persisted, and both happen before the restart.
                        RouterMessages.scale = fontScale;
                        // 保存当前选择的字体大小
                        MmkvStore.saveFontSize(RouterMessages.scale);
                        AppRestarter.restart();
                    }
                }).show(getChildFragmentManager(), "restartAppDialog");
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_font_size_setting_layout;
    }

    /**
     * 最大、最小字号示例都按15sp的1.22倍显示
     */
    private void initFontSizeViews() {

        // readFontSizeLevel must run before updatePreviewTextSize, which reads the fontScale it
        // sets. The listener is attached later in onInitData, so this initial position is never
        // reported to it.
        mSfsvSelectView.setCurrentProgress(readFontSizeLevel());

        // The base size is computed from 15 sp each time rather than from the view's current size,
        // so repeated updates never compound the scale.
        updatePreviewTextSize();

        float originSize = ScreenUtils.spToPx(15);
        mTvMaxSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize * 1.22f);
        mTvMinSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, originSize * 1.22f);
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        initFontSizeViews();

        mSfsvSelectView.setOnPointResultListener(new SelectFontSizeView.OnPointResultListener() {
            @Override
            public void onPointResult(int fontSizeLevel) {
                // Stores the reported level, and the switch maps it to the same scales that
                // readFontSizeLevel recognises. A level outside 0 to 5 sets the scale to 1.0, but
                // the level field keeps the out-of-range value.
                FontSizeSettingFragment.this.fontSizeLevel = fontSizeLevel;
                switch (fontSizeLevel) {
                    case 0:
                        fontScale = 0.9f;
                        break;
                    case 1:
                        fontScale = 1.0f;
                        break;
                    case 2:
                        fontScale = 1.1f;
                        break;
                    case 3:
                        fontScale = 1.15f;
                        break;
                    case 4:
                        fontScale = 1.20f;
                        break;
                    case 5:
                        fontScale = 1.22f;
                        break;
                    default:
                        fontScale = 1.0f;
                        break;
                }

                updatePreviewTextSize();
            }
        });
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();

        if (toolbar != null) {
            toolbar.setTitle(R.string.font_size);

            toolbar.createTextMenuItem(getString(R.string.done), 15, provideResources().getColor(R.color.app_base_red), new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Exact float comparison with the stored scale. For example, stored 1.0 with
                    // level 1 picked counts as no change, so the page just closes and the picked
                    // value is never saved.
                    if (MmkvStore.getFontSize() != fontScale) {
                        showRestartDialog();
                    } else {
                        showToastRes(R.string.select_font_size_from_origin);
                        finishActivity();
                    }
                }
            });
        }
    }
}
