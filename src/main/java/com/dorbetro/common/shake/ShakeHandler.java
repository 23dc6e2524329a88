/*
 * Declares ShakeHandler as an interface with no methods or constants.
 */
package com.dorbetro.common.shake;

public interface ShakeHandler {
}
