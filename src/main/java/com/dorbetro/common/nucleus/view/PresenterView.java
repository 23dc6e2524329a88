/*
 * Marker interface with no members, typed by the presenter the view uses.
 */
package com.dorbetro.common.nucleus.view;

import com.dorbetro.common.lifecycle.ViewLifecycle;

public interface PresenterView<P extends ViewLifecycle> {
}
