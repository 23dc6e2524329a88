/*
 * Process-wide enum singleton that maps generated string ids to presenters and back, using two
 * HashMaps kept in step. add() also registers a dispose listener that drops both entries, so a
 * disposed presenter no longer resolves by id.
 */
package com.dorbetro.common.nucleus.factory;

import com.dorbetro.common.lifecycle.ViewLifecycle;

import java.util.HashMap;

public enum PresenterStore {
    INSTANCE;

    private HashMap<String,ViewLifecycle> idToPresenter;
    private HashMap<ViewLifecycle, String> presenterToId;

    PresenterStore() {
        idToPresenter = new HashMap<String, ViewLifecycle>();
        presenterToId = new HashMap<ViewLifecycle, String>();
    }

    public void add(final ViewLifecycle presenter) {
        // The id joins the simple class name, nanoTime and a random int with slashes, e.g.
        // "MyPresenter/5123400000/77", so two instances of the same class get different ids.
        String id = presenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + ((int) (Math.random() * Integer.MAX_VALUE));
        idToPresenter.put(id, presenter);
        presenterToId.put(presenter, id);

        presenter.addListener(new ViewLifecycle.DisposeListener() {
            @Override
            public void onDisposed() {
                String id = presenterToId.remove(presenter);
                idToPresenter.remove(id);
            }
        });
    }

    public void clear() {
        idToPresenter.clear();
        presenterToId.clear();
    }

    public String getId(ViewLifecycle presenter) {
        return presenterToId.get(presenter);
    }

    public <P> P getPresenter(String id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller, and an unknown id gives null.
        return (P) idToPresenter.get(id);
    }
}
