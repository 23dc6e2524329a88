// Stand-in for the skin loader library (not served by Maven Central): its log helper.
package skin.engine.core.loader.util;

import android.util.Log;

public class L {
    private static final String TAG = "SkinLoader";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
