/*
 * Wraps one long-duration Snackbar held in a static field shared by all instances, so each make
 * replaces the snackbar that show will display. make sets a dark background and clears the field
 * when that same snackbar is dismissed. show does nothing once the field is cleared.
 */
package com.dorbetro.common.utils;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

    private static Snackbar snackbar;


    public SnackbarHelper(@NonNull Snackbar snackbarInstance) {
        snackbar = snackbarInstance;
    }

    public static SnackbarHelper make(View view, String content) {
        snackbar = Snackbar.make(view, content, Snackbar.LENGTH_LONG);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // The identity check stops an older snackbar's dismissal from clearing a newer
                // one.
                if (snackbar == transientBottomBar) {
                    snackbar = null;
                }
            }
        });
        return new SnackbarHelper(snackbar).setBackgroundColor(0xFF323232);
    }


    public SnackbarHelper setBackgroundColor(@ColorInt int color) {
        snackbar.getView().setBackgroundColor(color);
        // Returns a new wrapper, but it points at the same static snackbar.
        return new SnackbarHelper(snackbar);
    }

    public void show() {
        if (snackbar != null) {
            snackbar.show();
        }
    }
}
