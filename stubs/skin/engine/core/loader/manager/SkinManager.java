// Stand-in for the skin loader library's SkinManager (Android-Skin-Loader layout under a renamed package;
// not served by Maven Central). Loads a skin package file (an APK-format archive of resources), keeps
// which skin is applied (SkinConfig), tells its observers, and resolves colours/drawables of the app
// through the skin's resources of the same name when the skin carries them.
package skin.engine.core.loader.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import skin.engine.core.loader.config.SkinConfig;
import skin.engine.core.loader.listener.ILoaderListener;
import skin.engine.core.loader.listener.ISkinUpdate;

public class SkinManager {
    private static SkinManager instance;

    private Context context;
    private final List<ISkinUpdate> observers = new ArrayList<>();
    private String skinPath;
    private Resources skinResources;
    private String skinPackageName;

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        skinPath = null;
        skinResources = null;
        skinPackageName = null;
    }

    /** Loads the skin applied last time, if any. */
    public void load() {
        String path = SkinConfig.getCustomSkinPath(context);
        if (!SkinConfig.DEFAULT_SKIN.equals(path)) {
            load(path, null);
        }
    }

    /**
     * Loads on the caller's thread, so onStart and then onSuccess or onFailed have all run before
     * this returns; the library loads in an AsyncTask and reports later on the main thread.
     */
    public void load(String path, ILoaderListener callback) {
        if (callback != null) callback.onStart();
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !isArchive(file)) {
            if (callback != null) callback.onFailed();
            return;
        }
        skinPath = file.getAbsolutePath();
        skinResources = null;
        skinPackageName = null;
        openResources(skinPath);
        SkinConfig.saveSkinPath(context, skinPath);
        notifySkinUpdate();
        // Reports success and keeps the path even when openResources got no usable resources; the
        // library calls onFailed when it gets no Resources.
        if (callback != null) callback.onSuccess();
    }

    public boolean isExternalSkin() {
        return skinPath != null && !SkinConfig.isDefaultSkin(context);
    }

    public String getSkinPath() {
        return skinPath;
    }

    public void restoreDefaultTheme() {
        SkinConfig.saveSkinPath(context, SkinConfig.DEFAULT_SKIN);
        skinPath = null;
        skinResources = null;
        skinPackageName = null;
        notifySkinUpdate();
    }

    public void attach(ISkinUpdate observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (ISkinUpdate observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }

    public Resources getResources() {
        return skinResources != null ? skinResources : context.getResources();
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        return id != 0 ? skinResources.getColor(id, null) : context.getResources().getColor(resId, null);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        return id != 0 ? skinResources.getDrawable(id, null) : context.getResources().getDrawable(resId, null);
    }

    /** The skin's resource with the same type and name as the app's resId, or 0. */
    private int skinId(int resId) {
        if (skinResources == null || skinPackageName == null) return 0;
        Resources app = context.getResources();
        return skinResources.getIdentifier(app.getResourceEntryName(resId), app.getResourceTypeName(resId), skinPackageName);
    }

    private static boolean isArchive(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            return zip.size() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Resources of the skin package; a skin without a readable resource table re-colours nothing. */
    private void openResources(String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) return;
            AssetManager assets = AssetManager.class.newInstance();
            Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            if (cookie instanceof Integer && (Integer) cookie != 0) {
                Resources app = context.getResources();
                skinResources = new Resources(assets, app.getDisplayMetrics(), app.getConfiguration());
                skinPackageName = info.packageName;
            }
        } catch (Throwable e) {
            skinResources = null;
            skinPackageName = null;
        }
    }
}
