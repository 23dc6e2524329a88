/*
 * Turns a sorted map into a JsonRequestBody, with HTML escaping off so that < and & stay literal.
 */
package com.dorbetro.common.retrofit;

import com.google.gson.GsonBuilder;

import okhttp3.RequestBody;

import java.util.TreeMap;

public class JsonRequestBodyFactory {
    public static RequestBody fromMap(TreeMap<String, Object> params) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        return JsonRequestBody.create(json);
    }
}
