/*
 * Callback that is told which MainTab has been selected.
 */
package com.dorbetro.app.callback;

import com.dorbetro.app.views.MainTab;

public interface OnViewSelectedListener {

    void onItemSelected(MainTab tab);
}
