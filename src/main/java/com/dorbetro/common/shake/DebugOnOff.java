/*
 * Implements the empty DebugSwitch interface; the constructor builds a local map and keeps no
 * state.
 */
package com.dorbetro.common.shake;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DebugOnOff implements DebugSwitch {
    public DebugOnOff(Context context) {
        Map<String, String> lastEvent = new HashMap<>();
    }
}
