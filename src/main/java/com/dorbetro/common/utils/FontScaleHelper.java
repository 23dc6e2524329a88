/*
 * Applies the font scale saved in MmkvStore to a context or its resources by building a
 * configuration context that carries that scale.
 */
package com.dorbetro.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dorbetro.common.shake.LogUtil;

public class FontScaleHelper {

    private static String TAG = "FontScaleHelper";

    /**
     * The saved scale is written into the Configuration obtained from the context's resources,
     * then a new context is created from it; callers must use the returned context for the scale
     * to take effect.
     */
    public static Context applyFontScale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        float fontScale = MmkvStore.getFontSize();
        LogUtil.logDebug(TAG, "changeActivityFontScale " + configuration.fontScale + ", " +
                fontScale);
        configuration.fontScale = fontScale;
        return context.createConfigurationContext(configuration);
    }

    public static Resources applyFontScaleToResources(Context context, Resources resources) {
        Configuration configuration = resources.getConfiguration();
        float fontScale = MmkvStore.getFontSize();
        LogUtil.logDebug(TAG, "changeActivityFontScaleR " + configuration.fontScale + ", " +
                fontScale);
        // When the current scale already matches, the given resources are returned unchanged and
        // no new context is created.
        if (configuration.fontScale != fontScale) {
            configuration.fontScale = fontScale;
            context = context.createConfigurationContext(configuration);
            resources = context.getResources();
        }
        return resources;
    }
}
