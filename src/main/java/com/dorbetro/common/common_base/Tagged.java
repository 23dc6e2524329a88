package com.dorbetro.common.common_base;

/**
 * @Description 特殊的标记接口，拥有这个接口的可以拥有tag标签
 */
public interface Tagged {
}
