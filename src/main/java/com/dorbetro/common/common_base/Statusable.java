package com.dorbetro.common.common_base;

/**
 * @Description 某个布局文件或者holder可以有自己的状态布局
 */

public interface Statusable {
}
