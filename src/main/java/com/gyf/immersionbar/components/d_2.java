/*
 * Lighter counterpart of b_2 for SimpleImmersionOwner fragments. It only calls e(), when h() is
 * true, after a(Bundle) has run and while the fragment's user-visible hint is set.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class d_2 {
    private SimpleImmersionOwner b;
    private Fragment a;
    // a(Bundle) 是否已调用
    private boolean c;

    public d_2(Fragment fragment) {
        this.a = fragment;
        if (fragment instanceof SimpleImmersionOwner)
            b = (SimpleImmersionOwner)fragment;
        else
            throw new IllegalArgumentException("Fragment请实现SimpleImmersionOwner接口");
    }

    public void a(@Nullable Bundle savedInstanceState){
        c=true;
        b();
    }

    public void b(boolean isVisibleToUser) {
        b();
    }

    /**
     * Shared check for a(Bundle), b(boolean) and a(Configuration). The argument of b(boolean) is
     * ignored.
     */
    private void b() {
        if (a != null && c && a.getUserVisibleHint()) {
            if (b.h())
                b.e();
        }
    }

    /**
     * After this, b() returns at once and a(boolean) does nothing.
     */
    public void a(){
        a=null;
        b=null;
    }

    public void a(Configuration newConfig) {
        b();
    }

    public void a(boolean hidden) {
        //设置userVisibleHint
        if (a!=null)
            a.setUserVisibleHint(!hidden);
    }

}
