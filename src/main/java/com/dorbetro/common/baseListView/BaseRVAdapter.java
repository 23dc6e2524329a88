package com.dorbetro.common.baseListView;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.common.utils.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of every list screen: a holder factory is registered per item class, each created
 * holder gets the adapter's listener through bindListener and its item through setData.
 */
public class BaseRVAdapter extends RecyclerView.Adapter<SuperViewHolder> {
    private final BaseView listener;
    private final List dataList = new ArrayList();
    private final List<Class> itemClasses = new ArrayList<>();
    private final List<HolderFactory> factories = new ArrayList<>();
    private final List<SuperViewHolder> viewHolders = new ArrayList<>();

    public BaseRVAdapter(BaseView listener) {
        this.listener = listener;
    }

    /**
     * Items of dataClass are shown by holders that factory creates.
     */
    public void register(Class dataClass, HolderFactory factory) {
        int index = itemClasses.indexOf(dataClass);
        if (index >= 0) {
            factories.set(index, factory);
        } else {
            itemClasses.add(dataClass);
            factories.add(factory);
        }
    }

    /**
     * The backing list itself: changes to it show after a notify call.
     */
    public List getDataList() {
        return dataList;
    }

    /**
     * Replaces all items.
     */
    public void setData(List data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends items after the current ones.
     */
    public void addData(List data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = dataList.size();
        dataList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, dataList.size() - position);
    }

    /**
     * The holders last bound, indexed by item position (null where none is bound).
     */
    public List<SuperViewHolder> getViewHolders() {
        return viewHolders;
    }

    /**
     * Clears every holder and drops the items.
     */
    public void release() {
        for (SuperViewHolder holder : viewHolders) {
            if (holder != null) {
                holder.clear();
            }
        }
        viewHolders.clear();
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        int index = itemClasses.indexOf(item == null ? null : item.getClass());
        if (index < 0) {
            for (int i = 0; i < itemClasses.size(); i++) {
                if (itemClasses.get(i).isInstance(item)) {
                    return i;
                }
            }
            throw new IllegalStateException("no holder registered for " + (item == null ? null : item.getClass()));
        }
        return index;
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return factories.get(viewType).createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position) {
        holder.bindListener(listener);
        // bindWithPayloads without payloads is a full bind (its default is setData; RouterStatesFuncHolder binds there)
        holder.bindWithPayloads(dataList.get(position), java.util.Collections.emptyList());
        holder.onPositionUpdate(position);
        keepHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindWithPayloads(dataList.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    private void keepHolder(SuperViewHolder holder, int position) {
        // a recycled holder leaves the position it showed before
        int old = viewHolders.indexOf(holder);
        if (old >= 0) {
            viewHolders.set(old, null);
        }
        while (viewHolders.size() <= position) {
            viewHolders.add(null);
        }
        viewHolders.set(position, holder);
    }

    /**
     * Base of the app's holders: the no-argument form serves as the factory that register takes,
     * the (parent, layout) form is the holder itself.
     */
    public static class BaseViewHolder<T> extends SuperViewHolder<T> {
        public BaseViewHolder() {
            super();
        }

        public BaseViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }
    }

    public interface HolderFactory {
        SuperViewHolder createViewHolder(ViewGroup parent);
    }

    public interface ItemClickListener {
        void onItemClick(SuperViewHolder holder);
    }

    public interface AdapterAttachListener {
    }
}
