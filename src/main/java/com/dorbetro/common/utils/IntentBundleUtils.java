package com.dorbetro.common.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Intent extras as a Bundle of their own.
 */
public class IntentBundleUtils {

    /**
     * A copy of the intent's extras; an empty Bundle when there are none.
     */
    public static Bundle fromIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : new Bundle(extras);
    }
}
