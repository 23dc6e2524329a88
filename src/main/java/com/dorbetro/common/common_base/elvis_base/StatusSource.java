/*
 * Lets an object report its current status as a string.
 */
package com.dorbetro.common.common_base.elvis_base;

public interface StatusSource {

    String getStatus();
}
