/*
 * Inflates layoutRes into a SuperViewHolder in createViewHolder, registers itself as that holder's
 * binder and keeps the latest holder in viewHolder, so SuperViewHolder.bindData can call bindView
 * with the holder's data.
 */
package com.dorbetro.common.baseListView;

import android.view.ViewGroup;

public abstract class ItemBinder<DATA> implements BaseRVAdapter.HolderFactory {
    protected SuperViewHolder viewHolder;
    protected int layoutRes;
    public abstract void bindView(SuperViewHolder<DATA> holder, DATA data);

    public void onAttachAdapter(BaseRVAdapter.AdapterAttachListener listener){

    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup rootView) {
        viewHolder = new SuperViewHolder(rootView,layoutRes);
        viewHolder.setBinder(this);
        return viewHolder;
    }
}
