package com.dorbetro.common.common_base;

/**
 * 可以消失的view
 *
 */

public interface Dismissible {
}
