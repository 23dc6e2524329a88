/*
 * Shows one selectable weekday row, with the item's key as the label and its value "1" or "0" as
 * the checked state. Toggling the checkbox writes the new state back into the bound data object.
 * The model therefore holds the selection without any outside callback.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MCommonKeyValueData;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;

public class WeekNumSelectItemHolder extends BaseRVAdapter.BaseViewHolder<MCommonKeyValueData> {

    @Bind(R.id.tv_week_num)
    TextView mTvWeekNum;
    @Bind(R.id.view_line)
    View mViewLine;
    @Bind(R.id.cb_select)
    CheckBox mCbSelect;

    public WeekNumSelectItemHolder() {
    }

    public WeekNumSelectItemHolder(ViewGroup parent) {
        super(parent, R.layout.holder_week_num_select_layout);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new WeekNumSelectItemHolder(parent);
    }

    @Override
    public void setData(MCommonKeyValueData data) {
        super.setData(data);
        if(this.data == null)return;
        mTvWeekNum.setText(this.data.getKey());
        // Any value other than "1", null included, shows as unchecked; the state is set before
        // this bind's listener is attached.
        mCbSelect.setChecked("1".equals(this.data.getValue()));
        mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the data field at toggle time, so it always updates the item currently
                // bound to this holder.
                WeekNumSelectItemHolder.this.data.setValue(b ? "1" : "0");
            }
        });
    }
}
