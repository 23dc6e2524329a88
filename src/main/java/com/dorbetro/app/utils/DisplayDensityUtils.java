/*
 * Pins the app's resource density to the device's stable density, so a user-changed display size
 * does not alter layout scaling.
 */
package com.dorbetro.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class DisplayDensityUtils {

    public static void setStableDensity(Context context) {
        // DENSITY_DEVICE_STABLE exists from API 24, hence the check; the configuration is
        // rewritten only when the current density differs.
        if (Build.VERSION.SDK_INT > 23) {
            final Resources resources = context.getResources();
            final Configuration configuration = resources.getConfiguration();

            int densityDpi = resources.getDisplayMetrics().densityDpi;
            if (densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
    }
}
