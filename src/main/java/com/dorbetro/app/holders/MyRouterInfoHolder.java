/*
 * Renders one bound router as a list row, marks the router whose serial matches the stored current
 * router, and offers an unbind action. bindListener keeps the listener only when it also
 * implements UnbindListener. setData then fills the row and sends unbind taps to that listener
 * with the row's data.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.MmkvStore;

public class MyRouterInfoHolder extends BaseRVAdapter.BaseViewHolder<MRouterListItemData> {

    @Bind(R.id.tv_unbind)
    TextView mTvUnbind;
    @Bind(R.id.iv_select_icon)
    ImageView mIvSelectIcon;
    @Bind(R.id.tv_router_name)
    TextView mTvRouterName;
    @Bind(R.id.tv_router_type)
    TextView mTvRouterType;
    private UnbindListener listener;

    public MyRouterInfoHolder(){}

    public MyRouterInfoHolder(ViewGroup parent) {
        super(parent, R.layout.holder_my_bind_router_info_layout);
    }

    /**
     * Description: 取消绑定事件监听器
     */
    public interface UnbindListener {
        /**
         * Description:取消绑定方法 回调的对象是要绑定的路由器
         */
        void onUnbind(MRouterListItemData bindRouter);
    }

    @Override
    public void bindListener(BaseView listener) {
        super.bindListener(listener);
        // A listener that is not an UnbindListener leaves any earlier one in place; with none
        // stored, unbind taps are ignored.
        if (listener != null) {
            if (listener instanceof UnbindListener) {
                this.listener = (UnbindListener) listener;
            }
        }

    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup group) {
        return new MyRouterInfoHolder(group);
    }

    @Override
    public void setData(MRouterListItemData data) {
        super.setData(data);
        if(this.data==null)return;
        // With no user id the icon's visibility is not touched, so a recycled row keeps its
        // earlier state.
        if (!TopicUtils.isUserIdEmpty()) {
            String routerSn = MmkvStore.getCurrentRouterSn();
            if (routerSn.equals(this.data.getSn())) {
                mIvSelectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so router names stay aligned
                // across rows.
                mIvSelectIcon.setVisibility(View.INVISIBLE);
            }
        }

        mTvRouterName.setText(this.data.getRouterName());
        mTvRouterType.setText(this.data.getProductName());

        mTvUnbind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The data is read when the tap happens, so it is the router bound last.
                if(listener!=null)listener.onUnbind(MyRouterInfoHolder.this.data);
            }
        });
    }

}
