/*
 * Wraps the Universal Image Loader singleton. init configures the global loader's caches. Display
 * calls turn local paths into file URIs and skip views that already show the requested image.
 * Everything else is loaded with options built once per placeholder and kept in a static table.
 * Loaded bitmaps are shown as CachedBitmapDrawable so that later calls can recognise them.
 */
package com.dorbetro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import com.dorbetro.common.R;
import com.dorbetro.common.utils.CachedBitmapDisplayer.CachedBitmapDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    @DrawableRes
    public static int loadingImageRes = R.drawable.ic_loading_square;

    private static ImageLoader imageLoader;

    /**
     * Display options keyed by placeholder drawable id, so each placeholder's options are built
     * once and reused.
     */
    private static Map<Integer, DisplayImageOptions> optionsCache = new Hashtable<>();

    static {
        new FadeInImageListener();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.build();
    }

    /**
     * Runs only from ensureInitialized and sets the static loader that display calls read; resume
     * lets paused loads continue.
     */
    private ImageLoaderHelper() {
        imageLoader = ImageLoader.getInstance();
        imageLoader.resume();
    }


    /**
     * Call once, before any image is shown. Bitmaps kept in memory are capped at half the display
     * width in both directions, so a 1080-pixel-wide screen gives up to 540 by 540. The disk cache
     * is 52,428,800 bytes and the LRU memory cache 5,242,880. LIFO order loads the most recent
     * requests first.
     */
    public static void init(Context context, int defaultLoadingImage, int cacheDirRes, int noImageRes,
                            int fixTagKey) {
        loadingImageRes = defaultLoadingImage;
        tagKey = fixTagKey;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth() / 2;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheExtraOptions(width, width)
                .threadPoolSize(10)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
        getInstance();
    }

    public static void displayImage(String uri, ImageView imageView) {
        displayImageWithFallback(uri, imageView, loadingImageRes);
    }

    /**
     * Synchronized so that concurrent first calls create only one helper; it also builds the
     * placeholder's options ahead of time, so the later lookup finds them cached.
     */
    static synchronized void ensureInitialized(int defaultLoadingImage) {
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        if (optionsCache.get(defaultLoadingImage) == null) {
            getDisplayOptions(defaultLoadingImage);
        }
    }

    /**
     * Displays the image of uri in the ImageView, unless the ImageView already shows it.
     *
     * @param uri                  url, or local file path
     * @param imageView            The imageview to hold the bitmap.
     * @param defaultLoadingImage  The local placeholder resource.
     */
    public static void displayImageWithFallback(String uri, ImageView imageView,
                                                @DrawableRes int defaultLoadingImage) {
        uri = toFileUri(uri);

        if (isBitmapCached(imageView, uri)) {
            return;
        }

        // Must come before the loader call, because imageLoader stays null until the helper
        // instance exists.
        ensureInitialized(defaultLoadingImage);
        imageLoader.displayImage(uri, imageView, getDisplayOptions(defaultLoadingImage), new ForwardingImageListener());
    }

    /**
     * Places the drawable on one side of the text: 0 left, 1 top, 2 right, 3 bottom. Any other
     * position leaves the view unchanged.
     */
    public static void setCompoundIcon(Context context, @DrawableRes int resid, TextView tv, int position) {

        Drawable d = context.getResources().getDrawable(resid);
        d.setBounds(0, 0, tv.getHeight() / 3, tv.getHeight() / 3);

        if (null != d) {
            switch (position) {
                case 0:
                    tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                    break;

                case 1:

                    tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                    break;
                case 2:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    break;

                case 3:
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, d);
                    break;

                default:
                    break;
            }
        }

    }

    private static String toFileUri(String uri) {
        if (!TextUtils.isEmpty(uri) && !uri.contains("http://") && !uri.contains("https://")
                && !uri.startsWith("file://")) {
            uri = "file://" + uri;
        }
        return uri;
    }

    /**
     * Tag key under which findCachedBitmap also looks for a CachedBitmapDrawable; init sets it.
     */
    public static int tagKey;

    private static boolean isBitmapCached(View view, String uri) {
        return findCachedBitmap(view, uri) != null;
    }

    /**
     * 在imageView中查找已经缓存的图片.
     */
    private static Bitmap findCachedBitmap(View view, String uri) {
        if (uri == null) {
            return null;
        }
        CachedBitmapDrawable cached = null;
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            // The drawable on display is checked first; the tag under tagKey is checked only when
            // that drawable is not a CachedBitmapDrawable.
            if (iv.getDrawable() instanceof CachedBitmapDrawable) {
                cached = (CachedBitmapDrawable) iv.getDrawable();
            } else if (iv.getTag(tagKey) instanceof CachedBitmapDrawable) {
                cached = (CachedBitmapDrawable) iv.getTag(tagKey);
            }
        }

        if (cached != null) {
            Bitmap bitmap = cached.getBitmap();

            // A match needs the same URL and a bitmap that still exists and is not recycled, so a
            // recycled bitmap leads to a new load.
            if (uri.equals(cached.getUrl()) && bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * One resource serves for the loading, empty-URI and failure states. Images are cached in
     * memory and on disk, and EXIF orientation is applied.
     */
    public static DisplayImageOptions getDisplayOptions(int loadingImageRes) {

        if (optionsCache.get(loadingImageRes) == null) {

            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(loadingImageRes);
            builder.showImageForEmptyUri(loadingImageRes);
            builder.showImageOnFail(loadingImageRes);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);

            // 设置带缓存的BitmapDisplayer
            builder.displayer(new CachedBitmapDisplayer());

            DisplayImageOptions options = builder.build();
            optionsCache.put(loadingImageRes, options);
        }
        return optionsCache.get(loadingImageRes);
    }

    /**
     * 获得默认的本地资源的单例.
     */
    public static ImageLoaderHelper getInstance() {
        ensureInitialized(loadingImageRes);
        return instance;
    }

    /**
     * remove specified cached image
     */
    public static void removeCachedImage(String url) {
        // Only the memory cache is cleared; any copy on disk stays in place.
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
    }

    public static class FadeInImageListener extends SimpleImageLoadingListener {
        /**
         * Process-wide record of URIs that have already faded in, so each URI fades only on its
         * first completed load.
         */
        public static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            // Assumes the view is an ImageView; a null bitmap skips the 500 ms fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (!displayedUrls.contains(uri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedUrls.add(uri);
                }
            }
        }
    }
}
