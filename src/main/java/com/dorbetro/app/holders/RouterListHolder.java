/*
 * Shows a list of routers inside another holder by hosting a nested RecyclerView. setData lazily
 * builds an adapter that registers router rows for the item type, plus a vertical layout manager.
 * It then attaches both and hands the list to the adapter.
 */
package com.dorbetro.app.holders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;

import java.util.List;

public class RouterListHolder extends SuperViewHolder<List<MRouterListItemData>> {
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager layoutManager;
    private BaseRVAdapter adapter;

    public RouterListHolder() {
    }

    public RouterListHolder(ViewGroup parent) {
        super(parent, R.layout.holder_router_list_dialog_layout);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new RouterListHolder(parent);
    }

    @Override
    public void setData(List<MRouterListItemData> data) {
        super.setData(data);

        // The adapter is built once per holder and reused on later binds, which only replace its
        // data. eventListener must be set before the first setData because the adapter is created
        // with it.
        if (adapter == null) {
            adapter = new BaseRVAdapter(eventListener);
            adapter.register(MRouterListItemData.class, new RouterItemHolder());
        }

        if (layoutManager == null) {
            // The layout manager takes the activity from eventListener, so getActivity must be
            // usable at the first bind.
            layoutManager = new LinearLayoutManager(eventListener.getActivity(), LinearLayoutManager.VERTICAL, false);
        }

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // The list is passed to the adapter as given. Its rows are RouterItemHolder instances
        // registered for MRouterListItemData.
        adapter.setData(data);
    }
}
