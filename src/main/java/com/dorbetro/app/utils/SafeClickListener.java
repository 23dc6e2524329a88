/*
 * A click listener that ignores clicks while no router is selected and otherwise forwards them to
 * the wrapped listener.
 */
package com.dorbetro.app.utils;

import android.view.View;

import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.DebouncedClickListener;

/**
 * 未选择路由器时控件点击无效
 *
 */

public class SafeClickListener extends DebouncedClickListener {

    private View.OnClickListener delegate;

    public SafeClickListener(View.OnClickListener delegate){
        this.delegate = delegate;
    }

    @Override
    public void onDebouncedClick(View v) {
        // The check runs after the base class debounce; a null delegate makes accepted clicks do
        // nothing.
        if(!RouterInfoManager.isRouterSelected()){
          return;
        }

        //hook过滤
        LogUtil.logWarn(SafeClickListener.class.getSimpleName(),"hookSuccess");
        if(delegate != null){
            delegate.onClick(v);
        }
    }
}
