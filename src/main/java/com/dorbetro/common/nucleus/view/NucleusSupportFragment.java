/*
 * Support-library Fragment base that holds a presenter through a PresenterDelegate chosen by the
 * concrete class's RequiresPresenter annotation. Saved presenter state is restored in onCreate,
 * and the delegate is notified once the host activity is created. The view is taken on each resume
 * and dropped when the fragment's view is destroyed. The presenter is destroyed in onDestroy
 * unless the activity is changing configuration.
 */
package com.dorbetro.common.nucleus.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorbetro.common.lifecycle.ViewLifecycle;
import com.dorbetro.common.nucleus.factory.ReflectionPresenterFactory;

public abstract class NucleusSupportFragment<P extends ViewLifecycle>
        extends Fragment
        implements PresenterView<P> {

    private PresenterDelegate<P> presenterDelegate =
            new PresenterDelegate<>(ReflectionPresenterFactory.fromAnnotation(getClass()));

    /********
     * LIFECYCLE
     ********/

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        presenterDelegate.onActivityCreated(this);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null) {
            presenterDelegate.onRestoreInstanceState(savedState.getBundle("presenter_state"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterDelegate.onDestroy(!getActivity().isChangingConfigurations());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is dropped here rather than in onDestroy because a fragment's view can be
        // destroyed, e.g. on the back stack, while the fragment itself lives on.
        presenterDelegate.dropView();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterDelegate.takeView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("presenter_state", presenterDelegate.onSaveInstanceState());
    }

    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }
}
