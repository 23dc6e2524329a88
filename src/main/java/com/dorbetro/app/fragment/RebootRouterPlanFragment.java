/*
 * Shows the reboot-router layout inside the MQTT scroll base, turns refresh on once data setup has
 * run, and titles the toolbar when one exists.
 */
package com.dorbetro.app.fragment;

import com.dorbetro.app.R;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;

public class RebootRouterPlanFragment extends MQTTBaseScrollFragment {

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_reboot_router_layout;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setCanRefresh(true);
    }

    @Override
    protected int getToolbarFlags() {
        return 5;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.reboot_router);
        }
    }
}
