package com.dorbetro.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label button of a skin card: shows the text of its current action (download / set / already
 * set); state 0 is the normal, idle state.
 */
public class DownloadProgressButton extends AppCompatTextView {

    private int state;
    private CharSequence currentText = "";

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        currentText = text;
        setText(text);
    }

    public CharSequence getCurrentText() {
        return currentText;
    }
}
