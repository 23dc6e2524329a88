/*
 * Holds no state; its constructor takes a Context and does nothing with it.
 */
package com.dorbetro.app.utils;

import android.content.Context;

public class WIFIConnectionManager {

    public WIFIConnectionManager(Context context){
    }
}
