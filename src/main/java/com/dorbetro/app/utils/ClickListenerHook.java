package com.dorbetro.app.utils;

import android.view.View;

import com.dorbetro.common.shake.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * PackageName: com.dorbetro.app.utils
 * Description: Hook 所有点击事件
 */
public class ClickListenerHook {
    /**
     * hook 所有点击事件
     *
     * @param views 需要多点击的 view
     */
    public static void hookClickListeners(View... views) {
        // Each view is hooked on its own, so one view that fails is logged and skipped while the
        // rest are still hooked.
        for (View view : views) {
            hookClickListener(view);
        }
    }

    /**
     * hook 具体的 view
     *
     * @param view 待点击的 view
     */
    private static void hookClickListener(View view) {
        //从 view 中获取 clickListener
        //clickListener 保存在 ListenerInfo 中
        //先获取 ListenerInfo 对象，然后获取 OnClickListener
        try {
            Class viewClazz = Class.forName("android.view.View");
            // getListenerInfo is not public, so it is reached by reflection. Any failed lookup or
            // call ends in the catch below, before the listener field is replaced, so that view
            // stays as it was.
            Method method = viewClazz.getDeclaredMethod("getListenerInfo");
            method.setAccessible(true);

            //得到 ListenerInfo 对象
            Object listenerInfoObj = method.invoke(view);

            //获取 mOnClickListener 字段
            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListenerField = listenerInfoClz.getDeclaredField("mOnClickListener");
            mOnClickListenerField.setAccessible(true);

            // A null listener is wrapped as is. Hooking the same view twice wraps the already
            // wrapped listener again.
            View.OnClickListener originalOnClickListener = (View.OnClickListener) mOnClickListenerField.get(listenerInfoObj);
            //用自定义的点击事件替换 ListenerInfo 中的 mOnClickListener
            mOnClickListenerField.set(listenerInfoObj, new SafeClickListener(originalOnClickListener));


        } catch (Exception e) {
            // Failures are only logged, and the caller is not told.
            LogUtil.logWarn(ClickListenerHook.class.getSimpleName(), "hook clickListener failed!");
            LogUtil.logWarn(ClickListenerHook.class.getSimpleName(), e.getMessage());

        }
    }
}
