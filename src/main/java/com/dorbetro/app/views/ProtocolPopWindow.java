/*
 * Popup that inflates a notice layout and measures it once when built. It then shows the layout
 * with its bottom edge at the top edge of an anchor view, aligned with the anchor's left edge. The
 * transparent background together with outside-touchable lets a tap outside the popup close it.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorbetro.app.R;

public class ProtocolPopWindow  extends PopupWindow {
    private Context context;
    private int popupHeight;
    public ProtocolPopWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = LayoutInflater.from(this.context).inflate(R.layout.pop_private_protocol_notify_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.AnimScaleAlphy);
        // UNSPECIFIED measure specs give the layout's natural size before it is attached.
        // showAbove depends on the popupHeight taken here.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = view.getMeasuredHeight();
        int popupWidth = view.getMeasuredWidth();

    }

    public void showAbove(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        // For example, an anchor whose top is at screen y 800, with popupHeight 200, places the
        // popup at y 600.
        int y = location[1] - popupHeight; // 显示在锚点上方
        showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }
}
