/*
 * Supplies a raw, untyped List of items through a single getter.
 */
package com.dorbetro.common.common_base;

import java.util.List;

public interface ItemProvider {
    List getItems();
}
