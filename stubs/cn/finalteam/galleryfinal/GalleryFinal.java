// Stand-in for GalleryFinal (cn.finalteam:galleryfinal, not served by Maven Central): photo picking. openCamera/openGallerySingle start
// PhotoPickActivity, which takes a photo or a picked image through the system's camera/picker and
// hands the file's path back to the caller's callback.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
    private static CoreConfig coreConfig;
    private static int requestCode;
    private static OnHanlderResultCallback callback;

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public static FunctionConfig getFunctionConfig() {
        return coreConfig == null ? null : coreConfig.getFunctionConfig();
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, PhotoPickActivity.MODE_CAMERA);
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(requestCode, callback, PhotoPickActivity.MODE_GALLERY);
    }

    /**
     * The stub keeps only one pending request code and callback, so a second open before the first
     * returns replaces them. It takes the photo from the system camera or picker, while
     * GalleryFinal itself opens its own screens.
     */
    private static void open(int code, OnHanlderResultCallback cb, int mode) {
        if (coreConfig == null || coreConfig.getImageLoader() == null) {
            if (cb != null) cb.onHanlderFailure(code, "GalleryFinal is not initialised");
            return;
        }
        requestCode = code;
        callback = cb;
        Context context = coreConfig.getContext();
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static void deliverSuccess(List<PhotoInfo> photos) {
        OnHanlderResultCallback cb = callback;
        callback = null;
        if (cb != null) cb.onHanlderSuccess(requestCode, photos);
    }

    static void deliverFailure(String message) {
        OnHanlderResultCallback cb = callback;
        callback = null;
        if (cb != null) cb.onHanlderFailure(requestCode, message);
    }
}
