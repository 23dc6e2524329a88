/*
 * Hosts NetSurfingTabConfigFragment as its root fragment, with swipe gestures turned off. start
 * puts the router serial and WAN type under the same extra keys that NetConfigGuideActivity uses.
 */
package com.dorbetro.app.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.fragment.NetSurfingTabConfigFragment;
import com.dorbetro.common.utils.BaseView;

/**
* @Describe : 上网设置tab形式
*/
public class NetSurfingTabConfigActivity extends HNRouterBaseActivity implements EventMarker {

    public static void start(BaseView context, String routerSn, String wanType) {
        Intent intent = new Intent(context.getActivity(), NetSurfingTabConfigActivity.class);
        intent.putExtra("new_router_sn", routerSn);
        intent.putExtra("wanType", wanType);
        context.startActivity(intent);
    }

    @Override
    public Fragment createRootFragment() {
        // Turns off the base class's swipe gesture as the root fragment is created.
        setSwipeGestureEnabled(false);
        return new NetSurfingTabConfigFragment();
    }

}
