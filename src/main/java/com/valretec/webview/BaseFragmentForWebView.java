/*
 * Base fragment that can build a 50dp toolbar once the activity is created, add it to the content
 * view and style it from the bit set that getToolbarFlags() returns. The default -1 skips the
 * toolbar entirely, so a subclass must override that method to get one. toolbarOpaque caches the
 * current style, so the transparent or opaque look is only reapplied when it actually changes. On
 * attach, the fragment stores the context in AppContextHolder and creates a PermissionHelper,
 * whose loading indicator releaseBridge() hides. It also sets white status and navigation bars
 * with dark icons and supplies no data source.
 */
package com.valretec.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.common.R;
import com.dorbetro.common.common_base.DataSourceProvider;
import com.dorbetro.common.common_base.elvis_base.HNSimpleImmersionFragment;
import com.dorbetro.common.common_base.elvis_base.Toolbar;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseFragmentForWebView extends HNSimpleImmersionFragment implements DataSourceProvider {

    protected View contentView;

    protected Toolbar toolbar;

    /**
     * Set only by setupToolbar, when flag 1 is present and 0x10 is absent; both style methods read
     * it to decide whether to set the back icon.
     */
    protected boolean showBackIcon;

    /**
     * Null until the first styling call, so whichever setter runs first always applies its style.
     */
    protected Boolean toolbarOpaque;

    // -1 means no toolbar; otherwise a combination of the bits checked in setupToolbar()
    @ToolbarFlag
    protected int getToolbarFlags() {
        return -1;
    }

    protected void finishActivity() {
        // Must be called while the fragment is attached, since getActivity() is null otherwise.
        getActivity().finish();
    }

    protected void applyTransparentStyle() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.hn_text_black));
        if (showBackIcon) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    protected void applyOpaqueStyle() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.hn_text_black));
        if (showBackIcon) {
            toolbar.setNavigationIcon(R.drawable.selector_press_back_button);
        }
        toolbar.setBackgroundColor(Color.WHITE);
    }

    protected void setToolbarTransparent() {
        // Null counts as opaque here, so the first call applies the transparent style; repeated
        // calls while already transparent do nothing.
        if (toolbarOpaque == null || toolbarOpaque) {
            toolbarOpaque = false;
            applyTransparentStyle();
        }
    }

    protected void setToolbarOpaque() {
        if (toolbarOpaque == null || !toolbarOpaque) {
            toolbarOpaque = true;
            applyOpaqueStyle();
        }
    }

    protected void setupToolbar() {
        int flags = getToolbarFlags();
        // With -1 no toolbar is created, so the style setters must not be called for such a
        // fragment.
        if (flags == -1) {
            return;
        }

        // The toolbar is created only once; a repeated setup reuses it and only reapplies the
        // flags.
        if (toolbar == null) {
            Context context = getActivity();
            toolbar = new Toolbar(context);
            int toolbarHeight = ScreenUtils.dpToPx(50f);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight);
            toolbar.setLayoutParams(lp);
            // contentView must already be set by this point, or the toolbar is never added to the
            // layout.
            attachToolbar();
        }

        // 0x10: title alignment style, 1: back navigation
        if ((flags & 0x10) != 0) {
            toolbar.setTitleAlignmentStyle(5);
        } else if ((flags & 1) != 0) {
            // Must be set before the opaque or transparent style is applied below, because that
            // style reads it to add the back icon.
            showBackIcon = true;
            toolbar.setNavigationOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finishActivity();
                }
            });
        }

        // 4: bottom line visible
        if ((flags & 4) != 0) {
            toolbar.setLineVisibility(View.VISIBLE);
        } else {
            toolbar.setLineVisibility(View.GONE);
        }

        // 8: transparent toolbar
        if ((flags & 8) != 0) {
            setToolbarTransparent();
        } else {
            setToolbarOpaque();
        }
    }

    private PermissionHelper bridge;

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so attachToolbar can insert the toolbar into contentView.
        this.setupToolbar();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppContextHolder.setContext(context);
        // The helper is created per attach, and releaseBridge later hides its loading indicator.
        bridge = new PermissionHelper(getActivity(), this);
    }

    protected void attachToolbar() {
        // In a LinearLayout index 0 puts the toolbar first in the layout order; other ViewGroups
        // append it after the existing children.
        if (contentView != null && contentView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) contentView;
            if (root instanceof LinearLayout) {
                root.addView(toolbar, 0);
            } else {
                root.addView(toolbar);
            }
        }
    }

    public void releaseBridge() {
        if (bridge != null) {
            bridge.hideLoading();
        }
    }

    @Override
    public rx.Observable getDataSource() {
        // No data source is provided at this level.
        return null;
    }

    /**
     * Source retention only: the annotation marks valid flag values for tools and is dropped at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarFlag {}
}
