/*
 * Shows one downloadable skin theme as a card with a preview image, a description and a progress
 * button. The button's label says whether the skin is not downloaded, downloaded, or the one in
 * use. setData chooses that label by comparing the theme's local skin path with the skin files on
 * disk and with the path SkinConfig holds. bindListener keeps the event listener when it
 * implements OnThemeClickListener. A tap on the button passes this holder and the button's current
 * label to it, and getDownloadUrl lets it read the bound theme's URL.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import skin.engine.core.loader.config.SkinConfig;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MThemeData;
import com.dorbetro.app.views.DownloadProgressButton;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.FilePathManager;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.views.RoundAngleImageView;

import rx.functions.Action2;

import java.util.List;

public class ThemeStyleHolder extends SuperViewHolder<MThemeData> {

    /**
     * Two cards per row: screen width minus 30dp, halved. On a 1080px screen at density 3 this
     * gives (1080 - 90) / 2 = 495px.
     */
    private static final int imageWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30.0F)) / 2;
    /**
     * Width to height is 3:4, so 495px wide gives 660px high.
     */
    private static final int imageHeight = imageWidth * 4 / 3;


    @Bind(R.id.raiv_img)
    RoundAngleImageView mRaivImg;
    @Bind(R.id.ll_operation_container)
    LinearLayout mLlOperationContainer;
    @Bind(R.id.tv_theme_des)
    TextView mTvThemeDes;
    @Bind(R.id.dpb_btn)
    DownloadProgressButton mDpbBtn;

    private OnThemeClickListener listener;
    private List<String> downloadedSkins;

    public ThemeStyleHolder() {
    }

    public ThemeStyleHolder(ViewGroup parent) {
        super(parent, R.layout.holder_theme_style_layout);
        // Sizes the image to the precomputed card size; this uses mRaivImg right after the super
        // constructor, so it relies on that field already being set.
        mRaivImg.getLayoutParams().width = imageWidth;
        mRaivImg.getLayoutParams().height = imageHeight;
    }

    @Override
    public void bindListener(BaseView eventListener) {
        super.bindListener(eventListener);
        // When the event listener does not implement OnThemeClickListener, listener stays null and
        // button taps do nothing.
        if (eventListener != null && eventListener instanceof OnThemeClickListener) {
            listener = (OnThemeClickListener) eventListener;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new ThemeStyleHolder(parent);
    }

    @Override
    public void setData(MThemeData data) {
        super.setData(data);
        if (this.data == null) {
            return;
        }

        ImageLoaderHelper.removeCachedImage(this.data.getThemeImg());
        ImageLoaderHelper.displayImage(this.data.getThemeImg(),mRaivImg);
        mTvThemeDes.setText(this.data.getDest());
        // Sets state 0 on every bind, so a reused holder starts from the same state whatever item
        // it showed before.
        mDpbBtn.setState(0);
        // The skin file list is read from disk again on every bind.
        downloadedSkins = FilePathManager.listSkinFiles();

        /** 检查样式是否下载过 */
        if (!CollectionUtils.isCollectionEmpty(downloadedSkins)) {
            // Label rules: if the skin path is in the list and equals the path SkinConfig holds
            // for the activity, show the "had set" text. If it is in the list but different, show
            // "set this skin". Otherwise show "download", which also covers an empty list or an
            // empty path. Only the first case needs eventListener to supply an activity.
            String skinPath = FilePathManager.getSkinFilePath(this.data.getDownloadUrl());
            if (!TextUtils.isEmpty(skinPath)) {
                if (downloadedSkins.contains(skinPath)) {
                    if (skinPath.equals(SkinConfig.getCustomSkinPath(eventListener.getActivity()))) {
                        mDpbBtn.setCurrentText(getString(R.string.had_set_skin));
                    } else {
                        mDpbBtn.setCurrentText(getString(R.string.set_this_skin));
                    }
                } else {
                    mDpbBtn.setCurrentText(getString(R.string.down_load_skin));
                }
            } else {
                mDpbBtn.setCurrentText(getString(R.string.down_load_skin));
            }
        } else {
            mDpbBtn.setCurrentText(getString(R.string.down_load_skin));
        }
        // Each bind replaces the previous click listener. The label is read when the tap happens,
        // so it reflects any later text change.
        mDpbBtn.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.call(ThemeStyleHolder.this, mDpbBtn.getCurrentText().toString());
                }
            }
        });
    }

    /**
     * Needs setData to have stored non-null data first.
     */
    public String getDownloadUrl() {
        return data.getDownloadUrl();
    }

    /**
     * The String argument is the button's label at the moment of the tap.
     */
    public interface OnThemeClickListener extends Action2<ThemeStyleHolder, String> {

    }
}
