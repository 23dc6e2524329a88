package com.dorbetro.common.common_base;

/**
 * @Description 操作员外部接口，定义activity中的各类操作
 */

public interface ActionMarker {
}
