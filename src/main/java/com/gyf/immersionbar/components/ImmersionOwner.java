/*
 * Callbacks that b_2 invokes on its fragment as that fragment's lifecycle and visibility change.
 */
package com.gyf.immersionbar.components;

/**
 * 懒加载接口
 */
public interface ImmersionOwner {

    /**
     * 是否启用沉浸式，为true时才会调用e()
     */
    boolean h();

    void e();

    /**
     * 首次可见时调用一次
     */
    void w();

    /**
     * 首次可见时调用一次
     */
    void r();


    /**
     * 显示
     */
    void m();

    /**
     * 隐藏
     */
    void p();
}
