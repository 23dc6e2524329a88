/*
 * Gives the image loader a displayer that shows each loaded bitmap wrapped in a
 * CachedBitmapDrawable, a marker type other code can look for on an ImageView.
 */
package com.dorbetro.common.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * @description: 将图片包装成CachedBitmapDrawable显示的BitmapDisplayer
 */
public class CachedBitmapDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware aware, LoadedFrom loadedFrom) {
        aware.setImageDrawable(new CachedBitmapDrawable(bitmap));
    }

    public static class CachedBitmapDrawable extends BitmapDrawable {
        String url;

        /**
         * AppContextHolder must already hold a context, because the drawable's resources come from
         * it.
         */
        public CachedBitmapDrawable(Bitmap bitmap) {
            super(AppContextHolder.getContext().getResources(), bitmap);
        }

        public String getUrl() {
            return url;
        }
    }
}
