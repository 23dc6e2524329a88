package com.dorbetro.common.common_base;

/**
 * 标记这个activity/fragment/view具有refresh能力
 */

public interface Refreshable {
}
