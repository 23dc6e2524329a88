/*
 * Callback that receives the position of the page being changed to.
 */
package com.dorbetro.app.callback;

public interface OnPageChangeListener {

    void onPageChanged(int toPostion);
}
