/*
 * Turns a sorted map of values into a sorted map of OkHttp request bodies, one per non-empty key.
 * A File becomes an image body, and every other value, including null, becomes UTF-8 text.
 */
package com.dorbetro.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

    public static Map<String, RequestBody> convertParams(TreeMap<String, Object> parms) {
        TreeMap<String, RequestBody> requestBodyMap = new TreeMap<>();
        // A null or empty input gives an empty map, never null.
        if (parms != null && parms.size() > 0) {
            for (Map.Entry<String, Object> entryMap : parms.entrySet()) {
                Object value = entryMap.getValue();
                RequestBody requestBody = toRequestBody(value);
                putPart(requestBodyMap, entryMap.getKey(), requestBody);
            }
        }
        return requestBodyMap;
    }

    @NonNull
    public static RequestBody toRequestBody(Object value) {
        // Null becomes an empty text body, so its key is still sent.
        if (value == null) {
            value = "";
        }
        if (value instanceof File) { // 是文件类型, 判断获取file类型
            return RequestBody.create(MediaType.parse("image/*"), (File) value);
        } else {
            // Both branches produce the same decimal text for an Integer.
            if (value instanceof Integer)
                return RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), value + "");
            else
                return RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(value));
        }
    }

    public static void putPart(Map<String, RequestBody> partMap, String key, RequestBody requestBody) {
        // Null or empty keys are dropped silently. toRequestBody never returns null, so the body
        // check matters only for other callers.
        if (!TextUtils.isEmpty(key) && requestBody != null)
            partMap.put(key, requestBody);
    }
}
