package com.dorbetro.common.common_base;

/**
 * 对于tag能力的扩展
 */

public interface ExtendedTagged extends Tagged {
}
