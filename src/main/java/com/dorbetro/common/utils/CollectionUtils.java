/*
 * Checks collections and maps without failing on null, treating null as empty: sizeOf(null) gives
 * 0 and isCollectionEmpty(null) gives true.
 */
package com.dorbetro.common.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static int sizeOf(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isMapNotEmpty(Map map) {
        return map != null && map.size() > 0;
    }
}
