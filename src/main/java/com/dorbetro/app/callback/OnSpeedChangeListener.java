/*
 * Callback notified with an MSpeedData value when speed changes.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MSpeedData;

public interface OnSpeedChangeListener {

    void onSpeedChange(MSpeedData speedData);
}
