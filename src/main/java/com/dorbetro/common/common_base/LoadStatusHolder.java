/*
 * Renders one adapter row that reflects a whole page's load state, switching between empty,
 * failed, login-required and a caller-supplied backup view according to the status string of the
 * bound StatusSource. The parent-taking constructor inflates the status layout and caches its
 * child views; setData then picks a show method, and each show method sets the visibility of every
 * group so nothing from the previous state stays visible. Button presses go to an ActionListener
 * that comes either from the bound BaseView or from setActionListener, whichever was set last.
 */
package com.dorbetro.common.common_base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.common.R;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.common_base.elvis_base.StatusSource;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

/**
 * @Description 整个adapter页面状态内部holder
 */

public class LoadStatusHolder<T> extends BaseRVAdapter.BaseViewHolder<StatusSource> {

    ImageView failImage;
    TextView failText;
    TextView failRetryButton;
    ImageView emptyImage;
    TextView emptyText;

    View emptyLayout;
    View failLayout;
    LinearLayout backupLayout;

    FrameLayout emptyView;

    ImageView logoutImage;
    TextView loginNote;
    TextView loginButton;
    TextView reloadButton;

    /**
     * Receiver of retry and login presses; it may stay null, in which case the clicks do nothing.
     */
    private ActionListener listener;

    /**
     * Creates a holder without inflating a layout, so every view field stays null.
     */
    public LoadStatusHolder() {
        super();
    }

    /**
     * Every show method dereferences the fields looked up here, so the layout must contain all
     * these ids.
     */
    public LoadStatusHolder(ViewGroup parent) {
        super(parent, R.layout.holder_load_status_layout);

        failImage = findView(R.id.public_fail_pic);
        failText = findView(R.id.public_fail_text);
        failRetryButton = findView(R.id.public_fail_again);
        emptyImage = findView(R.id.iv_empty_image);
        emptyText = findView(R.id.tv_empty_text);
        emptyLayout = findView(R.id.layout_empty);
        failLayout = findView(R.id.layout_fail);
        backupLayout = findView(R.id.layout_backup);
        emptyView = findView(R.id.fl_empty_view);
        logoutImage = findView(R.id.iv_logout_img);
        loginNote = findView(R.id.tv_login_note);
        loginButton = findView(R.id.tv_login);
        reloadButton = findView(R.id.tv_reload);
    }

    public interface ActionListener {

        void onRetry();

        void onLogin();
    }

    /**
     * Adopts the base view as action listener only when it implements ActionListener; otherwise
     * any listener set earlier is kept.
     */
    @Override
    public void bindListener(BaseView listener) {
        super.bindListener(listener);
        if (listener instanceof ActionListener) {
            this.listener = (ActionListener) listener;
        }
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(StatusSource data) {
        super.setData(data);
        // A null source leaves the current visibilities untouched and binds no click listeners.
        if (data == null) {
            return;
        }
        // Unknown status strings match no case, so the visible state stays as it was, but click
        // listeners are still rebound below.
        switch (data.getStatus()) {
            case "empty":
                showEmpty();
                break;
            case "failed":
                showFail();
                break;
            case "success":
                hideAll();
                break;
            case "no_login":
                showLoginRequired();
                break;
            // freeStyle reveals whatever view was placed via setBackupView.
            case "freeStyle":
                showBackup();
                break;
                default:
        }

        bindClickListeners();
    }

    /**
     * Replaces any earlier backup content, so the layout holds only the latest view; it is shown
     * only for the freeStyle status.
     */
    public void setBackupView(View backup) {
        backupLayout.removeAllViews();
        backupLayout.addView(backup);
    }


    protected void showEmpty() {
        itemView.setVisibility(View.VISIBLE);

        logoutImage.setVisibility(View.GONE);
        loginNote.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

        failImage.setVisibility(View.GONE);
        failText.setVisibility(View.GONE);
        failRetryButton.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);

        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);

        backupLayout.setVisibility(View.GONE);
    }

    protected void showFail() {
        itemView.setVisibility(View.VISIBLE);
        failImage.setVisibility(View.VISIBLE);
        failText.setVisibility(View.VISIBLE);
        failRetryButton.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.VISIBLE);

        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        logoutImage.setVisibility(View.GONE);
        loginNote.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

        backupLayout.setVisibility(View.GONE);
    }

    protected void showBackup() {

        itemView.setVisibility(View.VISIBLE);
        backupLayout.setVisibility(View.VISIBLE);

        logoutImage.setVisibility(View.GONE);
        loginNote.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

        failImage.setVisibility(View.GONE);
        failText.setVisibility(View.GONE);
        failRetryButton.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);

        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public LinearLayout getBackupLayout() {
        return backupLayout;
    }

    /**
     * Runs on every non-null setData, replacing the previous listeners; each handler reads the
     * listener field at click time, so a later setActionListener still takes effect. Both the
     * retry and reload buttons map to onRetry.
     */
    protected void bindClickListeners() {
        failRetryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != listener) listener.onRetry();
            }
        });
        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != listener) listener.onLogin();
            }
        });
        reloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (null != listener) listener.onRetry();
            }
        });
    }

    /**
     * Hides only the whole row; child visibilities keep their last values, which is fine because
     * each show method makes the row visible again and resets every group.
     */
    protected void hideAll() {
        itemView.setVisibility(View.GONE);
    }

    protected void showLoginRequired() {
        itemView.setVisibility(View.VISIBLE);

        logoutImage.setVisibility(View.VISIBLE);
        loginNote.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);

        failImage.setVisibility(View.GONE);
        failText.setVisibility(View.GONE);
        failRetryButton.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);

        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        backupLayout.setVisibility(View.GONE);
    }
}
