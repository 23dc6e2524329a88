/*
 * Recomputes bar parameters for an activity, fragment or dialog when the configuration changes.
 * c(Configuration) records orientation and rotation into b and posts this object to the decor
 * view. run() then copies five values from a new a built on the activity into b, adds the
 * navigation checks from l, and hands b to callback c. Any other object type leaves field a null,
 * so every method does nothing.
 */
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * 辅助管理类
 */
class j implements Runnable {

    //Activity/Fragment管理类
    private h a;

    //存储栏参数的类
    private d_2 b;

    //接收栏参数的回调
    private n c;

    /**
     * 导航栏高度
     */
    private int d = 0;


    /**
     * Both AndroidX and platform fragments are accepted. DialogFragment subclasses are checked
     * first so they reach their own h constructor.
     */
    j(Object object) {
        if (object instanceof Activity) {
            if (a == null) {
                a = new h((Activity) object);
            }
        } else if (object instanceof Fragment) {
            if (a == null) {
                if (object instanceof DialogFragment) {
                    a = new h((DialogFragment) object);
                } else {
                    a = new h((Fragment) object);
                }
            }
        } else if (object instanceof android.app.Fragment) {
            if (a == null) {
                if (object instanceof android.app.DialogFragment) {
                    a = new h((android.app.DialogFragment) object);
                } else {
                    a = new h((android.app.Fragment) object);
                }
            }
        }
    }

    public h a() {
        return a;
    }


    /**
     * With a null, a run() already posted from c(Configuration) returns without touching b.
     */
    void b() {
        b = null;
        if (a != null) {
            a.o();
            a = null;
        }
    }

    void c(){
        if (a != null) {
            a.p();
        }
    }
    @Override
    public void run() {
        if (a != null && a.b() != null) {
            final Activity activity = a.b();
            a params = new a(activity);
            b.e(params.d());
            b.c(params.e());
            b.b(params.b());
            b.c(params.c());
            b.a(params.a());
            boolean isNavigationAtBottom = l.d(activity);

            b.d(isNavigationAtBottom);
            // The value from l.b is kept in field d and fetched only while d is 0, so later runs
            // reuse it.
            if (isNavigationAtBottom&&d==0) {
                d=l.b(activity);
                b.d(d);
            }
            c.a(b);
        }
    }


    void a(Configuration configuration) {
        c(configuration);
    }

    /**
     * 根据屏幕方向与旋转更新栏参数，并在DecorView上执行run()
     *
     * @param newConfig newConfig
     */

    private void c(Configuration newConfig) {
        if (a != null && a.m() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            c = a.d().N;
            if (c  == null) return;
            final Activity activity = a.b();
            if (b == null) {
                b = new d_2();
            }
            b.e(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
            // getRotation returns Surface constants. 1 (ROTATION_90) passes true to b.a and false
            // to b.b, 3 (ROTATION_270) does the reverse, and any other rotation passes false to
            // both.
            int value = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (value == 1) {
                b.a(true);
                b.b(false);
            } else if (value == 3) {
                b.a(false);
                b.b(true);
            } else {
                b.a(false);
                b.b(false);
            }
            // run() is queued on the decor view, so it executes later on the UI thread and relies
            // on b and c being set above.
            activity.getWindow().getDecorView().post(this);
        }
    }

    /**
     * Unlike a(Configuration), this first forwards the configuration to a.a before recomputing.
     */
    void b(Configuration configuration) {
        if (a != null) {
            a.a(configuration);
            c(configuration);
        }
    }
}
