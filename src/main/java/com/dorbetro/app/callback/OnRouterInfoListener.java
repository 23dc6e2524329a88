/*
 * Single-method callback that hands an MUnBindRouterInfo to the implementer.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MUnBindRouterInfo;

public interface OnRouterInfoListener {

    void onRouterInfo(MUnBindRouterInfo routerInfo);
}
