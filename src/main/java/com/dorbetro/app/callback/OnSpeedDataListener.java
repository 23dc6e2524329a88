/*
 * Callback that receives MSpeedData, as a type separate from OnSpeedChangeListener.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.models.MSpeedData;

public interface OnSpeedDataListener {

    void onSpeedData(MSpeedData speedData);
}
