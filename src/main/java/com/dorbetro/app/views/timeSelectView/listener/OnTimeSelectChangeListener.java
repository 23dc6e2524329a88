package com.dorbetro.app.views.timeSelectView.listener;

import java.util.Date;

/** Told the time the wheels show each time one of them comes to rest on a new item. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
