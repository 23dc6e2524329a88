package com.dorbetro.common.lifecycle;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A presenter's life: created once, handed its view while the view is shown, saved with the view's
 * state and destroyed when the view goes for good; dispose listeners hear of the destroy.
 */
public class ViewLifecycle<View> {

    public interface DisposeListener {
        void onDisposed();
    }

    @Nullable
    private View view;

    private final CopyOnWriteArrayList<DisposeListener> disposeListeners = new CopyOnWriteArrayList<>();

    public ViewLifecycle() {
    }

    protected void onCreate(@Nullable Bundle savedState) {
    }

    protected void onDestroy() {
    }

    protected void onSave(Bundle state) {
    }

    protected void onTakeView(View view) {
    }

    protected void onDropView() {
    }

    public void addListener(DisposeListener listener) {
        disposeListeners.add(listener);
    }

    @Nullable
    public View getView() {
        return view;
    }

    public void create(@Nullable Bundle bundle) {
        onCreate(bundle);
    }

    public void destroy() {
        for (DisposeListener listener : disposeListeners) {
            listener.onDisposed();
        }
        onDestroy();
    }

    public void save(Bundle state) {
        onSave(state);
    }

    public void takeView(View view) {
        this.view = view;
        onTakeView(view);
    }

    public void dropView() {
        onDropView();
        this.view = null;
    }
}
