package com.dorbetro.app.callback;

import com.dorbetro.app.models.MUnBindRouterInfo;

public interface OnRouterUnbindListener extends f.m.a {

    /**
     * BindRouterDialog calls this after a successful bind, passing the same info object.
     */
    void onRouterUnbind(String routerSN, MUnBindRouterInfo info);
}
