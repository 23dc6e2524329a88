/*
 * Wraps a RecyclerView row, keeping its bound item, a per-id cache of child views and an optional
 * BaseView that receives its clicks, toasts and loading requests. The public constructors inflate
 * a layout for the parent without attaching it and bind ButterKnife fields.
 * ItemBinder.createViewHolder then sets the binder that bindData forwards to. bindListener tags
 * the row with the holder and installs the click handler, and clear removes the tag and the
 * listener reference.
 */
package com.dorbetro.common.baseListView;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.BaseView;

import java.util.List;

public class SuperViewHolder<DATA> extends RecyclerView.ViewHolder implements ViewDataHolder<DATA>,BaseRVAdapter.HolderFactory{
    /**
     * Read once when the class loads, so AppContextHolder must already hold a context by then.
     */
    public final static Context appContext;
    protected BaseView eventListener;
    private ViewGroup rootGroup;
    private ItemBinder binder;
    protected DATA data;
    private SparseArray<View> viewCache;
    BaseRVAdapter.ItemClickListener clickListener;

    static {
        appContext = AppContextHolder.getContext();
    }

    /**
     * Builds an empty LinearLayout row from the application context and does no ButterKnife
     * binding.
     */
    protected SuperViewHolder() {
        super(new LinearLayout(AppContextHolder.getContext()));
        this.viewCache = new SparseArray();
        this.rootGroup = (ViewGroup) this.itemView;
    }

    public SuperViewHolder(ViewGroup rootGroup, int rootLayout) {
        this(inflateView(rootLayout, rootGroup));
    }

    public SuperViewHolder(View itemView) {
        super(itemView);
        this.viewCache = new SparseArray();
        if (itemView != this.rootGroup) {
            ButterKnife.bind(this, itemView);
        }

    }

    public DATA getData() {
        return data;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The first lookup of an id searches the row and caches a hit. Misses are not cached, so an
     * absent id is searched again on every call. The cast is unchecked, so a wrong T fails at the
     * caller.
     */
    public <T extends View> T findView(@IdRes int id) {
        View v = (View) this.viewCache.get(id);
        if (v == null) {
            v = this.itemView.findViewById(id);
            if (v == null) {
                return null;
            }

            this.viewCache.put(id, v);
        }

        return (T) v;
    }

    public boolean hasEventListener() {
        return this.eventListener != null;
    }

    public void clear() {
        if (this.itemView != null) {
            this.itemView.setTag(null);
        }

        this.eventListener = null;
    }

    /**
     * Without a binder nothing happens; with one, the binder receives whatever setData last
     * stored, which may be null.
     */
    public void bindData() {
        if (this.binder != null) {
            this.binder.bindView(this, this.getData());
        }

    }

    public void dispatchAttached() {
        BaseView eventListener = this.eventListener;
        if (eventListener != null) {
            eventListener.showLoading();
        }

    }

    public void setData(DATA data) {
        this.data = data;
    }

    /**
     * eventId goes to showToastRes as a resource id; with no listener the event is dropped.
     */
    public void dispatchIntEvent(int eventId) {
        BaseView eventListener = this.eventListener;
        if (eventListener != null) {
            eventListener.showToastRes(eventId);
        }

    }

    public void dispatchStringEvent(String message) {
        BaseView eventListener = this.eventListener;
        if (eventListener != null) {
            eventListener.showToast(message);
        }

    }

    public void bindWithPayloads(DATA data, @NonNull List<Object> payloads) {
        this.setData(data);
    }

    /**
     * The tag lets a click on the row be mapped back to this holder. clickListener is checked
     * here, so setting it after this call installs nothing. When neither branch applies, any click
     * listener already on the row is left as it was.
     */
    public void bindListener(BaseView eventListener) {
        this.itemView.setTag(this);
        this.eventListener = eventListener;
        // a listener that is itself an ItemClickListener takes precedence over clickListener
        if (eventListener instanceof BaseRVAdapter.ItemClickListener) {
            this.itemView.setOnClickListener((v) -> {
                ((BaseRVAdapter.ItemClickListener) eventListener).onItemClick(this);
            });
        } else if (clickListener != null) {
            this.itemView.setOnClickListener((v) -> {
                clickListener.onItemClick(this);
            });
        }
    }

    public void onPositionUpdate(int position) {
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup rootView) {
        return null;
    }


    public static String getString(int idRes) {
        return AppContextHolder.getContext().getString(idRes);
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
     * layout params, and inflation uses the application context.
     */
    public static View inflateView(int idRes, ViewGroup modelView) {
        return LayoutInflater.from(AppContextHolder.getContext()).inflate(idRes, modelView, false);
    }

    public static String formatString(int strRes, Object... objs) {
        return AppContextHolder.getContext().getString(strRes, objs);
    }


    public void setBinder(ItemBinder binder) {
        this.binder = binder;
    }
}
