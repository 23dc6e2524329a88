/*
 * Empty marker interface with no methods, used only to tag types.
 */
package com.dorbetro.common.common_base.elvis_base;

public interface ContextMarker {
}
