/*
 * Base row for selectable list items. The constructor inflates the shared row layout, then adds
 * the layouts returned by getSelectLayoutId and getExtraLayoutId to the select container and the
 * extra container. setData shows the checkbox only in edit mode and checks it from isSelect. A
 * user press on the checkbox writes the new state and the adapter position into the data before
 * calling OnSelectListener with the data, the checked state and the position. The listener comes
 * from the BaseView given to bindListener.
 */
package com.dorbetro.app.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MBaseSelectData;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;

import rx.functions.Action3;

public class BaseSelectHolder<T extends MBaseSelectData> extends BaseRVAdapter.BaseViewHolder<MBaseSelectData> {
    @Bind(R.id.cb_select)
    CheckBox mCbSelect;

    private OnSelectListener selectListener;

    private LinearLayout selectContainer;

    private LinearLayout extraContainer;

    public BaseSelectHolder() {
    }

    public BaseSelectHolder(ViewGroup parent) {
        super(parent, R.layout.holder_base_select_layout);
        selectContainer = (LinearLayout) itemView.findViewById(R.id.ll_select_container);
        extraContainer = (LinearLayout) itemView.findViewById(R.id.ll_extra_view_container);
        // This hook runs inside the constructor, before any subclass fields are initialized. With
        // attachToRoot true, the inflated layout is already added to selectContainer, so the
        // following addView runs only if the container has no children.
        if(getSelectLayoutId() != 0){
            View selectView = LayoutInflater.from(appContext)
                    .inflate(getSelectLayoutId(),selectContainer,true);
            if(selectContainer != null && selectContainer.getChildCount() == 0){
                selectContainer.addView(selectView);
            }
        }
        // The extra container is visible only when a subclass supplies a layout; otherwise it is
        // GONE.
        if(getExtraLayoutId() != 0){
            extraContainer.setVisibility(View.VISIBLE);
            View extraView = LayoutInflater.from(appContext)
                    .inflate(getExtraLayoutId(),extraContainer,true);
            if(extraContainer != null && extraContainer.getChildCount() == 0){
                extraContainer.addView(extraView);
            }
        }else{
            extraContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindListener(BaseView view) {
        super.bindListener(view);
        if (view != null && (view instanceof OnSelectListener)) {
            selectListener = (OnSelectListener) view;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new BaseSelectHolder<>(parent);
    }

    /**
     * Returning 0 means no extra content. It is called during construction, so overrides cannot
     * use subclass fields.
     */
    protected  int getExtraLayoutId(){
        return 0;
    }

    @Override
    public void setData(final MBaseSelectData data) {
        super.setData(data);
        if (this.data == null) return;
        // isSelect is read at bind time to set the checkbox. A click stores the new checkbox
        // state.
        final boolean isSelect = ((MBaseSelectData) this.data).isSelect();
        boolean isEdit = ((MBaseSelectData) this.data).isEdit();
        mCbSelect.setVisibility(isEdit?View.VISIBLE:View.GONE);
        mCbSelect.setChecked(isSelect);
        // A recycled holder still carries the listener from its previous bind, so the setChecked
        // call above can trigger it.
        mCbSelect.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed passes only changes made by the user. Programmatic setChecked calls
                // made while binding do not update the data or notify the listener.
                if(buttonView.isPressed() && (selectListener != null)) {
                    ((MBaseSelectData)BaseSelectHolder.this.data).setSelect(isChecked);
                    ((MBaseSelectData)BaseSelectHolder.this.data).setPosition(getAdapterPosition());
                    selectListener.call((MBaseSelectData)BaseSelectHolder.this.data, isChecked,getAdapterPosition());
                }
            }
        });
    }

    /**
     * Returning 0 adds nothing to the select container. It is called from the constructor, so
     * subclass fields are not yet set.
     */
    protected int getSelectLayoutId(){
        return 0;
    }


    /**
     * Listeners implement call(data, checked, position) through Action3.
     */
    public interface OnSelectListener extends Action3<MBaseSelectData, Boolean,Integer> {

    }
}
