package com.dorbetro.app.callback;

/**
 * 标记接口
 */
public interface ModeMarker {
}
