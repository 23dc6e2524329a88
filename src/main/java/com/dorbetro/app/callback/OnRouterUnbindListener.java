/*
 * Router callback that also extends RxJava's Action0, so implementers must supply call() as well
 * as onRouterUnbind.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MUnBindRouterInfo;

import rx.functions.Action0;

public interface OnRouterUnbindListener extends Action0 {

    void onRouterUnbind(String routerSN, MUnBindRouterInfo info);
}
