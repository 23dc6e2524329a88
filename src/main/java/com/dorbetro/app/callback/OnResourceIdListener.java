/*
 * Callback that receives a view id, checked by the IdRes annotation.
 */
package com.dorbetro.app.callback;

import androidx.annotation.IdRes;

public interface OnResourceIdListener {

    void onResourceId(@IdRes int resId);
}
