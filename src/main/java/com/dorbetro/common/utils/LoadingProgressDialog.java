/*
 * A ProgressDialog that shows its own layout, a title line above an animated GIF, in place of the
 * platform progress view. The window is transparent and wraps its content. The layout is inflated
 * in onCreate, so titleView is null until the dialog is first shown. The static show overloads
 * fill in defaults (not indeterminate, not cancelable, no cancel listener), set the values and
 * then show the dialog.
 */
package com.dorbetro.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.common.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class LoadingProgressDialog extends ProgressDialog {

    protected TextView titleView;
    protected ImageView gifView;
    private GifDrawable gifDrawable;
    /**
     * Keeps the last title set through setTitle(CharSequence), so initView can apply a title set
     * before creation.
     */
    private CharSequence title;

    public LoadingProgressDialog(Context context){
        super(context);
    }

    private void initView(Context context){
        setContentView(R.layout.include_public_loading);
        titleView = (TextView)findViewById(R.id.tv_loading);
        if (title != null) titleView.setText(title);
        gifView  = (ImageView)findViewById(R.id.iv_gif_loading);
        loadGif();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // The transparent background leaves only the layout's own drawing visible. Wrap-content
        // sizing replaces the default dialog width.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    @Override
    public void setTitle(int textId) {
        // The resource id is not stored, so a call made before onCreate does not reach the shown
        // title.
        if(titleView != null){
            titleView.setText(textId);
        }
    }

    @Override
    public void show() {
        super.show();
    }
    public static LoadingProgressDialog show(Context context, CharSequence title,
                                           CharSequence message) {
        return show(context, title, message, false);
    }

    public static LoadingProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, boolean indeterminate)
    {
        return show(context, title, message, indeterminate, false, null);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if(titleView != null) {
            titleView.setText(title);
        }
    }
    public static LoadingProgressDialog show(Context context, CharSequence title,
                                             CharSequence message, boolean indeterminate, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        // setTitle runs before show, so the title is cached and applied when onCreate inflates the
        // layout.
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    private void loadGif() {
        try {
            Context context = getContext();
            gifDrawable = new GifDrawable(context.getResources(), R.raw.gif_loading);
            //调节播放速度
            gifDrawable.setSpeed(1.5f);
            ScreenUtils.setBackgroundCompat(gifView, gifDrawable);

        } catch (IOException e) {
            // If the raw GIF cannot be decoded, the dialog still shows, just without the
            // animation.
            e.printStackTrace();
        }
    }

}
