/*
 * Carries a single int signalStrength, which defaults to 0 until set; no range is enforced.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MModeControlResult extends BaseModel{
    private int signalStrength;

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }
}
