/*
 * Shows one router's name in a list. The name is black when the entry is selected and gray
 * otherwise. A tap anywhere on the row passes the bound item to the callback, which bindListener
 * keeps only if the event listener implements the nested one-argument interface.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

public class RouterItemHolder extends BaseRVAdapter.BaseViewHolder<MRouterListItemData> {
    @Bind(R.id.tv_common_title)
    TextView mTvCommonTitle;

    private RouterItemCallback callback;

    @Override
    public void bindListener(BaseView eventListener) {
        super.bindListener(eventListener);
        if (eventListener != null && eventListener instanceof RouterItemCallback) {
            this.callback = (RouterItemCallback) eventListener;
        }
    }

    public RouterItemHolder() {
    }

    public RouterItemHolder(ViewGroup parent) {
        super(parent, R.layout.holder_common_text_item_holder);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new RouterItemHolder(parent);
    }

    @Override
    public void setData(MRouterListItemData data) {
        super.setData(data);

        // data must not be null here, because isSelect is called on it without a check.
        if (this.data.isSelect()) {
            mTvCommonTitle.setTextColor(appContext.getResources().getColor(R.color.common_app_black));
        } else {
            mTvCommonTitle.setTextColor(appContext.getResources().getColor(R.color.app_base_gray));
        }

        mTvCommonTitle.setText(data.getRouterName());

        // The listener reads the data field when clicked, so it reports the item the holder was
        // most recently bound to.
        itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (RouterItemHolder.this.data != null && callback != null) {
                    callback.call(RouterItemHolder.this.data);
                }
            }
        });
    }

    public interface RouterItemCallback extends rx.functions.Action1<MRouterListItemData> {

    }
}
