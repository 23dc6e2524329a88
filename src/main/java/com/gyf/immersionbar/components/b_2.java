/*
 * Drives an ImmersionOwner fragment's callbacks from its lifecycle and from its user-visible hint,
 * which is read in place of the boolean passed to b(boolean). Flag c marks that a(Bundle) has run,
 * and only after that do visibility changes apply e(), w() and m(). w() and r() each run at most
 * once, guarded by d and e.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class b_2 {
    private ImmersionOwner b;
    private Fragment a;
    // w() 是否已调用
    private boolean d;
    // r() 是否已调用
    private boolean e;
    // a(Bundle) 是否已调用
    private boolean c;

    /**
     * Throws IllegalArgumentException unless the fragment implements ImmersionOwner, so b is set
     * until a() clears it.
     */
    public b_2(Fragment fragment) {
        this.a = fragment;
        if (fragment instanceof ImmersionOwner)
            b = (ImmersionOwner)fragment;
        else
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
    }

    public void a(@Nullable Bundle savedInstanceState){
        c=true;
        if (a != null && a.getUserVisibleHint()) {
            if (b.h())
                b.e();
            if (!d) {
                b.w();
                d = true;
            }
        }
    }

    public void b(boolean isVisibleToUser) {
        if (a == null) return;
        if (a.getUserVisibleHint()) {
            if (!e) {
                b.r();
                e = true;
            }
            if (c&&a.getUserVisibleHint()) {
                if (b.h())
                    b.e();
                if (!d) {
                    b.w();
                    d = true;
                }
                b.m();
            }
        }else if(c){
            b.p();
        }
    }

    public void c() {
        if (a == null) return;
        if (a.getUserVisibleHint()) {
            b.m();
        }
    }

    /**
     * Drops both references, after which every method does nothing except a(Bundle) setting c.
     */
    public void a(){
        a=null;
        b=null;
    }

    public void a(Configuration newConfig) {
        if (a == null) return;
        if (a.getUserVisibleHint()) {
            if (b.h())
                b.e();
            b.m();
        }
    }

    /**
     * Turns hidden into the user-visible hint that the other methods read.
     */
    public void a(boolean hidden) {
        if (a == null) return;
        //设置userVisibleHint
        a.setUserVisibleHint(!hidden);
    }

    public void b(@Nullable Bundle savedInstanceState) {
        if (a == null) return;
        if (a.getUserVisibleHint()&&!e) {
            b.r();
            e = true;
        }

    }

    public void b() {
        if (a == null) return;
        b.p();
    }
}
