/*
 * Declares AESType, a package-private annotation type with no elements.
 */
package com.dorbetro.common.utils;

@interface AESType {
}
