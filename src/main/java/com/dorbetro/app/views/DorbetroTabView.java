/*
 * TextView used as a tab label: its text is centred from construction, setTitle sets the text and
 * setStyle applies a text-appearance style resource.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TabLayout tab's custom view: one centred title.
 */
public class DorbetroTabView extends TextView {

    public DorbetroTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setStyle(int styleRes) {
        setTextAppearance(styleRes);
    }
}
