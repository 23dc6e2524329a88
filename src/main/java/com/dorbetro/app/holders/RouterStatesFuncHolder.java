/*
 * Draws one function tile in a four-column grid of router features and opens the matching screen
 * when the tile is tapped. The constructor sizes each tile and its icon from the screen width.
 * bindWithPayloads either does a full bind of icon, content and title or, for payload 1, refreshes
 * only the content text. The click handler reads the tile type at click time. Type 1 switches the
 * main tab to devices without login, while the other types require a logged-in user before
 * starting their screen.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.InternetSurfingSettingActivity;
import com.dorbetro.app.activity.ModeControlActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.activity.RouterSecuritySettingActivity;
import com.dorbetro.app.activity.VisitorWifiActivity;
import com.dorbetro.app.callback.OnViewSelectedListener;
import com.dorbetro.app.models.MRouterStatesPageData;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.MainTab;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import java.util.List;

public class RouterStatesFuncHolder extends BaseRVAdapter.BaseViewHolder<MRouterStatesPageData> {
    /**
     * Four tiles share the screen width minus 24dp. On 1080 pixels at density 3, 24dp is 72px, so
     * each tile is (1080-72)/4 = 252.
     */
    private static final int itemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(24.0F)) / 4;
    /**
     * The height is four thirds of the width, so 252*4/3 = 336.
     */
    private static final int itemHeight = itemWidth * 4 / 3;
    /**
     * The icon side follows the screen width. For 1080 pixels it is 1080*30/563 = 57 with integer
     * division.
     */
    private static final int iconSize = (ScreenUtils.getScreenWidth() * 30) / 563;

    @Bind(R.id.tv_func_title)
    TextView mTvFuncTitle;
    @Bind(R.id.rl_container)
    RelativeLayout mRlContainer;
    @Bind(R.id.iv_func_icon)
    ImageView mIvFuncIcon;
    @Bind(R.id.tv_func_content)
    TextView mTvFuncContent;

    public RouterStatesFuncHolder() {
    }

    public RouterStatesFuncHolder(ViewGroup parent) {
        super(parent, R.layout.holder_router_states_func_item_layout);
        itemView.getLayoutParams().width = itemWidth;
        itemView.getLayoutParams().height = itemHeight;
        mIvFuncIcon.getLayoutParams().width = iconSize;
        mIvFuncIcon.getLayoutParams().height = iconSize;
    }

    private void showContent() {
        // Empty or null content hides the line, so a rebound tile never keeps stale text from an
        // earlier item.
        if (!TextUtils.isEmpty(data.getContent())) {
            mTvFuncContent.setVisibility(View.VISIBLE);
            mTvFuncContent.setText(data.getContent());
        } else {
            mTvFuncContent.setVisibility(View.GONE);
        }
    }

    private void bindFields() {

        mIvFuncIcon.setImageResource(data.getIcon());
        showContent();
        mTvFuncTitle.setText(data.getTitle());
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new RouterStatesFuncHolder(parent);
    }

    @Override
    public void bindWithPayloads(MRouterStatesPageData data, @NonNull List<Object> payloads) {
        super.bindWithPayloads(data, payloads);

        // A null item leaves the tile as last drawn and attaches no new click handler.
        if (this.data == null) {
            return;
        }
        if (!CollectionUtils.isCollectionEmpty(payloads)) {
            // Only the first payload is read, and it must be an Integer. Any value other than 1
            // falls back to a full bind.
            int typeIsRefresh = (int) payloads.get(0);
            // payload 1 only refreshes the content text
            if (typeIsRefresh == 1) {
                showContent();
                // Returning here keeps the click handler from an earlier bind. That handler reads
                // the data field when clicked, so it still acts on the current item.
                return;
            } else {
                bindFields();
            }
        } else {
            bindFields();
        }

        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                FragmentActivity activity;
                int type = RouterStatesFuncHolder.this.data.getType();
                // Every type except 1 needs a logged-in user. Without one, the string id is
                // dispatched as an event and no screen opens.
                if (type != 1) {
                    if (UserManager.getInstance().isLoggedIn()) {
                        activity = eventListener.getActivity();
                    } else {
                        dispatchIntEvent(R.string.before_operation_should_login);
                        return;
                    }
                } else {
                    activity = eventListener.getActivity();
                }
                // Types 2 to 6 open their screens, and any type outside 1 to 6 does nothing. Types
                // 3 to 6 are started with the event listener rather than the activity.
                switch (type) {
                    case 1:
                        // Switching tabs only happens when the host activity implements
                        // OnViewSelectedListener. Otherwise the tap is ignored.
                        if (activity != null && activity instanceof OnViewSelectedListener) {
                            OnViewSelectedListener listener = (OnViewSelectedListener) activity;
                            listener.onItemSelected(MainTab.devices);
                        }
                        break;
                    case 2:
                        ModeControlActivity.start(activity);
                        break;
                    case 3:
                        VisitorWifiActivity.start(eventListener);
                        break;
                    case 4:
                        InternetSurfingSettingActivity.start(eventListener);
                        break;
                    case 5:
                        RouterSecuritySettingActivity.start(eventListener);
                        break;
                    case 6:
                        RouterManagerActivity.start(eventListener);
                        break;
                }
            }
        });
    }
}
