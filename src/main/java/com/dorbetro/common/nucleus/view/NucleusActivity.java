/*
 * Plain Activity base that ties a presenter's lifetime to the activity through a
 * PresenterDelegate, built from the concrete subclass's RequiresPresenter annotation. Saved
 * presenter state is restored before the delegate's onCreate. The view is handed over on every
 * resume and dropped on destroy, and presenter state is kept in the activity's saved Bundle under
 * "presenter_state".
 */
package com.dorbetro.common.nucleus.view;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dorbetro.common.lifecycle.ViewLifecycle;
import com.dorbetro.common.nucleus.factory.ReflectionPresenterFactory;

public abstract class NucleusActivity<P extends ViewLifecycle>
        extends Activity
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
        // Passes true only when the activity is not being recreated for a configuration change, so
        // the delegate can tell a final destroy from a rotation.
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
