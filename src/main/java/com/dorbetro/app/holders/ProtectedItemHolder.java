/*
 * Renders one protected entry in a list. setData shows the host, an on/off label derived from the
 * switch value, and whether that label is visible, then attaches debounced click handlers. The
 * handlers reach the screen only through the callback that bindListener stores, and only when the
 * event listener implements the nested interface. Tapping the status label reports the item and
 * its layout position, while tapping the detail view reports only the item.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MProtectItemData;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

public class ProtectedItemHolder extends BaseRVAdapter.BaseViewHolder<MProtectItemData> {
    @Bind(R.id.tv_protected_content)
    TextView mTvProtectedContent;
    @Bind(R.id.tv_protected_status)
    TextView mTvProtectedStatus;
    @Bind(R.id.tv_protected_detail)
    TextView mTvProtectedDetail;

    private ProtectedItemCallback callback;

    @Override
    public void bindListener(BaseView eventListener) {
        super.bindListener(eventListener);
        if (eventListener != null && eventListener instanceof ProtectedItemCallback) {
            this.callback = (ProtectedItemCallback) eventListener;
        }
    }

    public ProtectedItemHolder() {
    }

    public ProtectedItemHolder(ViewGroup parent) {
        super(parent, R.layout.holder_protected_list_item_layout);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new ProtectedItemHolder(parent);
    }

    @Override
    public void setData(MProtectItemData data) {
        super.setData(data);

        // The base setData is expected to store data in the field, so a null item leaves the row's
        // views exactly as the last bind left them.
        if (this.data == null) {
            return;
        }
        String host = this.data.getHost();
        // An empty or null host keeps whatever text the reused view already showed.
        if (!TextUtils.isEmpty(host)) {
            mTvProtectedContent.setText(host);
        }
        // A switch value of 1 means off, so the label is unselected and reads off. Any other
        // value, for example 0, selects it and reads on.
        boolean isOff = this.data.getSpSwitch() == 1;
        if (isOff) {
            mTvProtectedStatus.setSelected(false);
            mTvProtectedStatus.setText(R.string.off);
        } else {
            mTvProtectedStatus.setSelected(true);
            mTvProtectedStatus.setText(R.string.on);
        }

        mTvProtectedStatus.setVisibility(this.data.getShowCloseButton() ? View.VISIBLE : View.GONE);

        mTvProtectedStatus.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (callback != null) {
                    // The position is read at click time, so it reflects where the row sits when
                    // tapped, not where it sat when bound.
                    callback.call(ProtectedItemHolder.this.data, getLayoutPosition());
                }
            }
        });

        mTvProtectedDetail.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (callback != null) {
                    callback.onDetailClick(ProtectedItemHolder.this.data);
                }
            }
        });
    }

    /**
     * call receives the item and its position, while onDetailClick receives only the item.
     */
    public interface ProtectedItemCallback extends rx.functions.Action2<MProtectItemData, Integer> {
        void onDetailClick(MProtectItemData data);
    }
}
