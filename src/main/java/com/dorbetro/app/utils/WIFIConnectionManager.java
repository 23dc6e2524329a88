package com.dorbetro.app.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WIFIConnectionManager {

    public WIFIConnectionManager(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
