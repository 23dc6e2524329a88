/*
 * Each public entry point that needs the presenter goes through getPresenter, which builds it
 * lazily once a factory is set. Restore state has to arrive through onRestoreInstanceState before
 * the first getPresenter. It is consumed there, either to look up a stored presenter by its saved
 * id or to pass the saved presenter bundle to a new presenter's create. presenterHasView keeps
 * takeView and dropView paired, and only a final onDestroy destroys the presenter and clears it.
 */
package com.dorbetro.common.nucleus.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorbetro.common.lifecycle.ViewLifecycle;
import com.dorbetro.common.nucleus.factory.PresenterFactory;
import com.dorbetro.common.nucleus.factory.PresenterStore;

/**
 * Carries a view's presenter through the view's life: made by the factory on first use (or found
 * again in PresenterStore after a restore), given the view, saved and destroyed.
 */
public final class PresenterDelegate<P extends ViewLifecycle> {

    /**
     * Keys inside the Bundle that onSaveInstanceState returns: the presenter's own saved state and
     * its id in PresenterStore.
     */
    private static final String PRESENTER_KEY = "presenter";
    private static final String PRESENTER_ID_KEY = "presenter_id";

    @Nullable
    private PresenterFactory<P> presenterFactory;
    @Nullable
    private P presenter;
    @Nullable
    private Bundle bundle;
    private boolean presenterHasView;

    public PresenterDelegate(@Nullable PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Nullable
    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    public void setPresenterFactory(@Nullable PresenterFactory<P> presenterFactory) {
        if (presenter != null) {
            throw new IllegalArgumentException("setPresenterFactory() should be called before the presenter is made");
        }
        this.presenterFactory = presenterFactory;
    }

    public P getPresenter() {
        if (presenterFactory != null) {
            // The saved id is tried first, so a presenter found in PresenterStore under it is
            // reused instead of a new one being made.
            if (presenter == null && bundle != null) {
                presenter = PresenterStore.INSTANCE.getPresenter(bundle.getString(PRESENTER_ID_KEY));
            }
            if (presenter == null) {
                presenter = presenterFactory.create();
                PresenterStore.INSTANCE.add(presenter);
                presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
            }
            // The restore bundle is used once; later calls return the held presenter.
            bundle = null;
        }
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle state = new Bundle();
        // Makes the presenter first if it is not made yet, so its state and id go into the
        // returned Bundle.
        getPresenter();
        if (presenter != null) {
            Bundle presenterBundle = new Bundle();
            presenter.save(presenterBundle);
            state.putBundle(PRESENTER_KEY, presenterBundle);
            state.putString(PRESENTER_ID_KEY, PresenterStore.INSTANCE.getId(presenter));
        }
        return state;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter != null) {
            throw new IllegalArgumentException("onRestoreInstanceState() should be called before the presenter is made");
        }
        this.bundle = presenterState;
    }

    public void onCreate(Object view) {
        getPresenter();
    }

    public void onActivityCreated(Object view) {
        getPresenter();
    }

    public void takeView(Object view) {
        getPresenter();
        // Stops the view from being handed over twice without a dropView in between.
        if (presenter != null && !presenterHasView) {
            //noinspection unchecked
            presenter.takeView(view);
            presenterHasView = true;
        }
    }

    public void dropView() {
        if (presenter != null && presenterHasView) {
            presenter.dropView();
            presenterHasView = false;
        }
    }

    public void onDestroy(boolean isFinal) {
        if (presenter != null && isFinal) {
            presenter.destroy();
            presenter = null;
        }
    }
}
