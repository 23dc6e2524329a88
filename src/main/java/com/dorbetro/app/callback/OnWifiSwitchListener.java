/*
 * Wi-Fi switch callbacks: one takes the Switch, its ViewGroup, the item data and the status; the
 * other omits the group.
 */
package com.dorbetro.app.callback;

import android.view.ViewGroup;
import android.widget.Switch;

import com.dorbetro.app.models.MWifiSettingItemData;

public interface OnWifiSwitchListener {

    void onWifiSwitchChanged(Switch v, ViewGroup group, MWifiSettingItemData data, boolean currentStatus);

    void onWifiSwitchToggled(Switch v, MWifiSettingItemData data, boolean statusi0n);
}
