/*
 * Same presenter wiring as the plain-Activity base, but built on FragmentActivity so support
 * fragments are available. getClass() in the field initializer returns the concrete subclass, so
 * that subclass's RequiresPresenter annotation chooses the presenter class. State is restored
 * before delegate.onCreate, the view is taken on each onResume and dropped in onDestroy, and
 * presenter state is saved under "presenter_state".
 */
package com.dorbetro.common.nucleus.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.common.lifecycle.ViewLifecycle;
import com.dorbetro.common.nucleus.factory.ReflectionPresenterFactory;

public abstract class NucleusFragmentActivity<P extends ViewLifecycle>
        extends FragmentActivity
        implements PresenterView<P> {

    private PresenterDelegate<P> presenterDelegate =
            new PresenterDelegate<>(ReflectionPresenterFactory.fromAnnotation(getClass()));

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (savedState != null) {
            presenterDelegate.onRestoreInstanceState(savedState.getBundle("presenter_state"));
        }

        presenterDelegate.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenterDelegate.dropView();
        // Detaches the view first, then tells the delegate whether this destroy happens outside a
        // configuration change.
        presenterDelegate.onDestroy(!isChangingConfigurations());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenterDelegate.takeView(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("presenter_state", presenterDelegate.onSaveInstanceState());
    }
}
