package com.dorbetro.app.views.timeSelectView.listener;

import android.view.View;

import java.util.Date;

/** Told the picked time when the picker's submit button is pressed; v is the view passed to show. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
