/*
 * Builds the view hierarchy for fragments in this package: a root container, an optional 40dp
 * toolbar, the content view and a hidden load-status layout. onCreateView prepares the container,
 * which is a vertical LinearLayout when not async and a FrameLayout otherwise, or it inflates the
 * layout directly. onCreate2 then attaches content supplied by the view holder, sets up the
 * toolbar from getToolbarFlags and binds views once. Subclasses customise this through
 * getLayoutRes, getToolbarFlags and onInitViews. They switch between their content and the error
 * or empty layout with showStatus.
 */
package com.dorbetro.common.ElvisBase.NucleusBase.NucleusFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.dorbetro.common.R;
import com.dorbetro.common.lifecycle.RxViewLifecycle;
import com.dorbetro.common.common_base.ActionMarker;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_base.elvis_base.ContextManager;
import com.dorbetro.common.common_base.elvis_base.MCommonStatus;
import com.dorbetro.common.common_base.elvis_base.Toolbar;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ElvisNucleusBaseFragment<P extends RxViewLifecycle> extends ElvisNucleusLibFragment<P> implements ActionMarker {
    protected boolean navigationEnabled;
    protected Toolbar toolbar;
    /**
     * Null until a style is first applied; after that it records whether the toolbar is opaque, so
     * the set methods can skip repeat work.
     */
    protected Boolean toolbarOpaque;
    protected LoadStatusHolder loadStatusHolder;
    private ViewGroup containerView;
    private boolean viewsBound;
    /**
     * Cleared in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Runs at most once, and only after contentView exists. ButterKnife binds against the root
     * container. onInitViews runs before initLoadStatus, so subclasses can look up views that
     * their initLoadStatus override needs.
     */
    private void bindViews() {
        if (viewsBound || contentView == null) {
            return;
        }
        viewsBound = true;
        ButterKnife.bind(this, containerView);
        onInitViews();
        initLoadStatus();
    }


    /**
     * In a vertical LinearLayout the toolbar goes at index 0, so it sits above the content. In a
     * FrameLayout it is appended and drawn over the content, which is why onCreate2 pushes the
     * content down by the toolbar height.
     */
    protected void addToolbar() {
        if (containerView instanceof LinearLayout) {
            containerView.addView(toolbar, 0);
        } else {
            containerView.addView(toolbar);
        }
    }


    /**
     * Only the non-async path gets a vertical LinearLayout, which is also stored in containerView
     * as a side effect. Async fragments get null, and onCreateView falls back to a FrameLayout.
     * Since isAsync here returns true, a subclass must override it to reach the LinearLayout.
     */
    protected ViewGroup createContainer() {
        if (!isAsync()) {
            containerView = new LinearLayout(getActivity());
            ((LinearLayout) containerView).setOrientation(LinearLayout.VERTICAL);
            return containerView;
        }
        return null;
    }

    /**
     * A background colour of 0 is fully transparent, and the divider line is hidden.
     */
    protected void applyTransparentToolbar() {
        toolbar.setTitleTextColor(0xFF000000);
        if (navigationEnabled) {
            toolbar.setNavigationIcon(R.mipmap.icon_black);
        }
        toolbar.setBackgroundColor(0);
        toolbar.setLineVisibility(View.GONE);
    }

    protected void applyOpaqueToolbar() {
        toolbar.setTitleTextColor(provideResources().getColor(R.color.hn_text_black));
        if (navigationEnabled) {
            toolbar.setNavigationIcon(R.mipmap.icon_black);
        }
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setLineVisibility(View.VISIBLE);
    }

    protected void setTransparentToolbar() {
        // Example: with toolbarOpaque null or true, the transparent style is applied; if it is
        // already false, the method returns at once.
        if (toolbarOpaque != null && !toolbarOpaque) return;
        toolbarOpaque = false;
        applyTransparentToolbar();
    }

    protected void setOpaqueToolbar() {
        if (toolbarOpaque != null && toolbarOpaque) return;
        toolbarOpaque = true;
        applyOpaqueToolbar();
    }


    /**
     * The backup layout is appended after the toolbar and content, so in a FrameLayout it lies
     * above them. It starts hidden until showStatus reveals it.
     */
    protected void initLoadStatus() {
        if (containerView !=null) {

            loadStatusHolder = new LoadStatusHolder<>(containerView);
            containerView.addView(loadStatusHolder.getBackupLayout());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getBackupLayout().setVisibility(View.GONE);
        }
    }

    /**
     * A toolbar declared in the content layout under R.id.toolbar is reused; otherwise one 40dp
     * high is created and added. A flag value of -1 returns before any styling, even for a toolbar
     * found in the layout.
     */
    protected void initToolbar() {
        if (contentView != null) {
            toolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
        }

        int flags = getToolbarFlags();
        if (flags == -1) return;

        if (toolbar == null) {
            FragmentActivity activity = getActivity();
            toolbar = new Toolbar(activity);
            int height = ScreenUtils.dpToPx(40.0F);
            toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            addToolbar();
        }
        // flag bits: 1 navigation icon, 4 bottom line, 8 transparent background
        if ((flags & 1) != 0) {
            navigationEnabled = true;
            // Navigation clicks go through the debounced listener, and closeFragment finishes the
            // host activity.
            toolbar.setNavigationOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    closeFragment();
                }
            });
        }
        if ((flags & 4) != 0) {
            toolbar.setLineVisibility(View.VISIBLE);
        }
        // The style applied here sets the line visibility again: the opaque style shows the line
        // and the transparent style hides it.
        if ((flags & 8) != 0) {
            setTransparentToolbar();
        } else {
            setOpaqueToolbar();
        }
    }

    /**
     * -1 means no toolbar. Subclasses return a combination of the bits read in initToolbar.
     */
    protected int getToolbarFlags() {
        return -1;
    }

    protected void onInitViews() {
    }

    /**
     * 0 means the fragment has no layout of its own. A non-zero id is returned by getViewIds as a
     * one-element array.
     */
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return false;
    }


    @Override
    public Observable<ContextManager.ViewHolder> loadViews(ContextManager.ViewHolder viewHolder) {
        return Observable.just(viewHolder);
    }

    @Override
    public void onRetry() {
        super.onRetry();

    }

    @Override
    public Integer[] getViewIds() {
        if (getLayoutRes() != 0) {
            return new Integer[]{getLayoutRes()};
        }
        return super.getViewIds();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view kept from an earlier creation is returned as is, so it isn't inflated again.
        if (contentView != null) {
            return containerView != null ? containerView : contentView;
        }
        ViewGroup viewGroup = createContainer();
        // Async or layout-less fragments get only an empty container here and receive their
        // content later in onCreate2. Otherwise the layout is inflated now. When createContainer
        // made a wrapper, contentView points to that wrapper, which holds the inflated layout.
        if (isAsync() || getLayoutRes() == 0) {
            if (viewGroup != null) {
                containerView = viewGroup;
            } else {
                containerView = new FrameLayout(getActivity());
            }
        } else {
            contentView = (ViewGroup) inflater.inflate(getLayoutRes(), null);
            if (viewGroup != null) {
                viewGroup.addView(contentView);
                contentView = viewGroup;
            }

            return contentView;
        }

        return containerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds against the container, because bindViews bound against it.
        if (containerView != null) {
            ButterKnife.unbind(containerView);
        }
    }


    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> vh) {
        // Only the first supplied view is used as content.
        if (isAsync() && vh.getViews() != null && vh.getViews().length > 0) {
            contentView = (ViewGroup) vh.getViews()[0];

            if (contentView != null && containerView != null) {
                containerView.addView(contentView);
                // When a toolbar is configured, the content gets a 40dp top margin that matches
                // the height of the toolbar created in initToolbar. This keeps the content from
                // being covered when the toolbar is drawn over it.
                if (getToolbarFlags() != -1) {
                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    if (lp instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) lp;
                        lp2.topMargin = ScreenUtils.dpToPx(40.0F);
                        contentView.setLayoutParams(lp2);
                    } else if (lp instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) lp;
                        lp2.topMargin = ScreenUtils.dpToPx(40.0F);
                        contentView.setLayoutParams(lp2);

                    } else {
                        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) lp;
                        lp2.topMargin = ScreenUtils.dpToPx(40.0F);
                        contentView.setLayoutParams(lp2);
                    }
                }
            }
        }
        // The toolbar has to exist before binding, so that initLoadStatus adds the status layout
        // after it and subclasses can reach it in onInitViews.
        initToolbar();
        bindViews();
    }

    /**
     * Only the exact string "success" shows paramView and hides the status layout; any other
     * value, such as "failed" or "empty", does the reverse. The string is also handed to the
     * holder as its data. Does nothing until initLoadStatus has created the holder.
     */
    public void showStatus(String statusString, View paramView) {
        if (loadStatusHolder == null) {
            return;
        }
        loadStatusHolder.setData(new MCommonStatus(statusString));

        if ("success".equals(statusString)) {
            paramView.setVisibility(View.VISIBLE);
            loadStatusHolder.getBackupLayout().setVisibility(View.GONE);
        } else {
            paramView.setVisibility(View.GONE);
            loadStatusHolder.getBackupLayout().setVisibility(View.VISIBLE);
        }

    }


    /**
     * Source-only marker with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarFlag {
    }

}
