/*
 * Converts objects to and from JSON through one Gson instance that all callers share.
 */
package com.dorbetro.common.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static String toJsonString(Object o) {

        return gson.toJson(o);
    }

    public static <T> T fromJson(String s, Class<T> clazz) {

        return gson.fromJson(s, clazz);
    }
}
