/*
 * Adapts the gallery picker's image-loading hook to the Universal Image Loader singleton, drawing
 * local files at the requested size with no disk or memory caching.
 */
package com.dorbetro.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

/**
 * Gallery图片加载
 */
public class GalleryImageLoader implements ImageLoader {
    private Bitmap.Config mImageConfig;

    public GalleryImageLoader() {
        // The no-argument form defaults to RGB_565, which uses two bytes per pixel instead of the
        // four of ARGB_8888.
        this(Bitmap.Config.RGB_565);
    }

    public GalleryImageLoader(Bitmap.Config imageConfig) {
        this.mImageConfig = imageConfig;
    }

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(false);
        builder.cacheInMemory(false);
        builder.bitmapConfig(mImageConfig);
        DisplayImageOptions displayImageOptions = builder.build();
        ImageSize imageSize = new ImageSize(width, height);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path, new ImageViewAware(imageView), displayImageOptions, imageSize, null, null);
    }

    @Override
    public void clearMemoryCache() {
    }
}
