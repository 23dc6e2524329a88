/*
 * Contract for an object that supplies a presenter of type P.
 */
package com.dorbetro.common.nucleus.factory;

import com.dorbetro.common.lifecycle.ViewLifecycle;

public interface PresenterFactory<P extends ViewLifecycle> {
    P create();
}
