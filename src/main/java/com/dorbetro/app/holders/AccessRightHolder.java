/*
 * Shows one selectable MBlackItemData row, with its isolation content as text and a delete button.
 * Through getSelectLayoutId, the parent constructor inflates the item layout into the select
 * container, and this constructor then looks up the text and delete views. The delete button is
 * hidden in edit mode, when the parent shows the checkbox. Clicks go to the OnDeleteListener taken
 * from the BaseView given to bindListener.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MBaseSelectData;
import com.dorbetro.app.models.MBlackItemData;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

public class AccessRightHolder extends BaseSelectHolder<MBlackItemData>{
    TextView domainNameView;
    TextView deleteView;
    private OnDeleteListener listener;
    public AccessRightHolder() {
    }

    public AccessRightHolder(ViewGroup parent) {
        super(parent);
        // These views exist only because the parent constructor has already inflated the layout
        // returned by getSelectLayoutId.
        domainNameView = (TextView)itemView.findViewById(R.id.tv_domain_name);
        deleteView = (TextView)itemView.findViewById(R.id.tv_delete);
    }

    @Override
    public void bindListener(BaseView view) {
        super.bindListener(view);
        // The view becomes the delete listener only if it implements OnDeleteListener.
        if (view != null && (view instanceof OnDeleteListener)) {
            listener = (OnDeleteListener) view;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new AccessRightHolder(parent);
    }

    @Override
    public void setData(MBaseSelectData data) {
        super.setData(data);
        if (this.data == null) return;
        if(this.data instanceof MBlackItemData) {
            final MBlackItemData item = (MBlackItemData) this.data;
            boolean isEdit = item.isEdit();
            // An empty value clears the text, so a recycled row does not keep its earlier text.
            if(!TextUtils.isEmpty(item.getIsolationContent())){
                domainNameView.setText(item.getIsolationContent());
            } else {
                domainNameView.setText("");
            }
            // The delete button is visible only outside edit mode, the opposite of the parent's
            // checkbox.
            deleteView.setVisibility(isEdit?View.GONE:View.VISIBLE);
            deleteView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The position is read when the click happens, not when the row was bound.
                    listener.onDeleteClick(item,getAdapterPosition());
                }
            });
        }
    }

    @Override
    protected int getSelectLayoutId() {
        return R.layout.holder_base_select_item_layout;
    }
    public interface OnDeleteListener{
        void onDeleteClick(MBlackItemData item,int position);
    }
}
