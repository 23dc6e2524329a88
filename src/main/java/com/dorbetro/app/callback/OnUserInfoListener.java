/*
 * Single-method callback that hands an MUserInfo to the implementer.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MUserInfo;

public interface OnUserInfoListener {

    void onUserInfo(MUserInfo userInfo);
}
