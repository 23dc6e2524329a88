/*
 * Shows centred toasts in two ways. The text methods reuse one shared Toast that initToast must
 * create first. The error and success methods inflate a custom layout with an icon into a new
 * Toast on each call.
 */
package com.dorbetro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbetro.common.R;

public class ToastUtils {
    /**
     * Shared instance used by the text show methods; until initToast runs, those methods do
     * nothing.
     */
    public static Toast toast;

    public static void initToast(Context context) {
        // Created with empty text; later show calls only change its duration, gravity and text.
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static void showShortCenter(int resId) {
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText(resId);
            toast.show();
        }
    }

    public static void showShortCenter(String msg) {
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void showErrorToast(Context mContext, String msg) {
        // mContext must be an Activity, because the cast reaches its layout inflater; any other
        // Context type throws ClassCastException.
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_center_view, null);
        ((ImageView) view.findViewById(R.id.iv_toast_img)).setImageResource(R.mipmap.icon_dialog_failed);
        ((TextView) view.findViewById(R.id.tv_toast_msg)).setText(msg);
        // A fresh Toast is built per call because it carries a custom view, unlike the shared text
        // toast.
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    public static void showLongCenter(int resId) {
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setText(resId);
            toast.show();
        }
    }

    /**
     * Works like showErrorToast but shows the success icon.
     */
    public static void showSuccessToast(Context mContext, String msg) {
        LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
        View view = inflater.inflate(R.layout.toast_center_view, null);
        ((ImageView) view.findViewById(R.id.iv_toast_img)).setImageResource(R.drawable.ic_success);
        ((TextView) view.findViewById(R.id.tv_toast_msg)).setText(msg);
        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

}
