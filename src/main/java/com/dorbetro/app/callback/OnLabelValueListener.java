/*
 * Callback that delivers an MCommonLabelValue together with a deviceSn string.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MCommonLabelValue;

public interface OnLabelValueListener {

    void onLabelValue(MCommonLabelValue labelValue, String deviceSn);
}
