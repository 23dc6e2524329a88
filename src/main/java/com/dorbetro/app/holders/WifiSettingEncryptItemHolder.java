/*
 * Lists encryption choices in Android's two-line activated list item and shows each label on its
 * first line. The label is red when the item is selected and gray otherwise. Tapping the row
 * passes the item and a String taken from its extra to an OnLabelValueListener. bindListener keeps
 * the event listener only when it implements that interface.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.OnLabelValueListener;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

public class WifiSettingEncryptItemHolder extends BaseRVAdapter.BaseViewHolder<MCommonLabelValue> {

    private TextView labelView;

    private OnLabelValueListener listener;

    /**
     * Overwritten only when the item's extra is a String; otherwise the value from an earlier bind
     * stays.
     */
    private String selectedValue;

    public WifiSettingEncryptItemHolder() {
    }

    public WifiSettingEncryptItemHolder(ViewGroup parent) {
        super(parent, android.R.layout.simple_list_item_activated_2);
        labelView = findView(android.R.id.text1);
        TextView textView = findView(android.R.id.text2);
    }

    @Override
    public void bindListener(BaseView baseView) {
        super.bindListener(baseView);
        if (baseView != null && baseView instanceof OnLabelValueListener) {
            listener = (OnLabelValueListener) baseView;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new WifiSettingEncryptItemHolder(parent);
    }

    @Override
    public void setData(MCommonLabelValue data) {
        super.setData(data);
        if (this.data == null) {
            return;
        }
        // Skips binding when the label view was not found.
        if(labelView == null)return;
        Object o = this.data.getExtra();
        if (o != null && o instanceof String) {
            selectedValue = (String) o;
        }
        labelView.setText(this.data.getLabel());
        if (this.data.isSelect()) {
            // The colour lookups go through eventListener, so a listener that provides Resources
            // must be bound before setData.
            labelView.setTextColor(eventListener.provideResources().getColor(R.color.app_base_red));
        } else {
            labelView.setTextColor(eventListener.provideResources().getColor(R.color.app_base_gray));
        }
        // The item and selectedValue are read when the tap happens, not when the listener is set.
        itemView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onLabelValue(WifiSettingEncryptItemHolder.this.data, selectedValue);
                }
            }
        });


    }
}
