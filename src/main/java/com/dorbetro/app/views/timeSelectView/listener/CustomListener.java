package com.dorbetro.app.views.timeSelectView.listener;

import android.view.View;

/** Given the picker's inflated layout to wire its own buttons instead of the default top bar. */
public interface CustomListener {
    void customLayout(View v);
}
