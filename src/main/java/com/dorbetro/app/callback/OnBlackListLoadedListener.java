/*
 * Single-method callback that hands an MBlackListData to the implementer.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MBlackListData;

public interface OnBlackListLoadedListener {

    void onBlackListLoaded(MBlackListData blackListData);
}
