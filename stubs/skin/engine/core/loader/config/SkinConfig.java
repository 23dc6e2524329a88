// Stand-in for the skin loader library (not served by Maven Central): keeps the path of the applied
// skin package in the app's preferences ("default" when none is applied).
package skin.engine.core.loader.config;

import android.content.Context;

public class SkinConfig {
    public static final String DEFAULT_SKIN = "default";
    private static final String PREFS = "skin_config";
    private static final String KEY_PATH = "skin_custom_path";

    public static String getCustomSkinPath(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, DEFAULT_SKIN);
    }

    public static void saveSkinPath(Context context, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).commit();
    }

    public static boolean isDefaultSkin(Context context) {
        return DEFAULT_SKIN.equals(getCustomSkinPath(context));
    }
}
