/*
 * Image-loading listener that passes each of the four loading callbacks, with the same arguments,
 * to the listener in its field. While that field is null, every callback is dropped, so the loader
 * can be handed an instance that has no target.
 */
package com.dorbetro.common.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ForwardingImageListener implements ImageLoadingListener {

        /**
         * Package-visible so classes in this package can set the target; it may stay null.
         */
        ImageLoadingListener listener;

        @Override
        public void onLoadingStarted(String s, View view) {
            if (listener != null){
                listener.onLoadingStarted(s,view);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            if (listener != null){
                listener.onLoadingCancelled(s,view);
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            if (listener != null){
                listener.onLoadingFailed(s,view,failReason);
            }
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (listener != null){
                listener.onLoadingComplete(s,view,bitmap);
            }
        }
    }
