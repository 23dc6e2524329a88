/*
 * OkHttp interceptor that rewrites outgoing requests with common client parameters and a signature
 * or encrypted body. Each call starts a fresh sorted map from addCommonParams, then signPost
 * branches on the request. POST form and JsonRequestBody bodies are merged into the map, run
 * through applyEncryption for the CryptoType that CryptoTypeResolver picks, and resent as a JSON
 * body. Multipart POSTs only get an Authorization header, and non-POST requests go to signGet,
 * which turns headers and params into headers plus a sign header.
 */
package com.dorbetro.common.retrofit;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.ParamEncryptor;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.TreeMap;

/**
 * 此Interceptor为Request添加公共参数，并按EncryptType对参数签名或加密。
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // A new map per call keeps createTime current and stops params from leaking between
        // requests.
        TreeMap<String, Object> map = new TreeMap<>();
        map = addCommonParams(map);
        Request signRequest = signPost(original, map);
        return chain.proceed(signRequest);
    }

    /**
     * TreeMap keeps keys in natural String order, uppercase first: OSVersion, UUID, clientVersion,
     * createTime, deviceName, ipAddress, keyStatus, terminalType. Missing stored values become
     * empty strings, except terminalType, which falls back to "android".
     */
    public static TreeMap<String, Object> addCommonParams(TreeMap<String, Object> map) {
        map.put("UUID", MmkvStore.getString("UUID", ""));
        map.put("OSVersion", MmkvStore.getString("OSVersion", ""));
        map.put("createTime", System.currentTimeMillis() + "");
        map.put("clientVersion", MmkvStore.getString("clientVersion", ""));
        map.put("terminalType", MmkvStore.getString("terminalType", "android"));
        map.put("ipAddress", MmkvStore.getString("ipAddress", ""));
        map.put("deviceName", MmkvStore.getString("deviceName", ""));
        map.put("keyStatus", MmkvStore.getRsaKeyStatus());
        return map;
    }

    private Request signPost(Request oldRequest, TreeMap<String, Object> originalMap) {
        String methods = oldRequest.method();
        CryptoType cryptoType = CryptoTypeResolver.resolve(oldRequest);
        // The method match ignores case, and any non-POST method, not only GET, goes to signGet. A
        // POST whose body is none of the three handled types, or is null, is returned as is.
        if (methods.equalsIgnoreCase("post")) {
            RequestBody requestBody = oldRequest.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    // Form fields are written after the common params, so a field with the same
                    // name, e.g. createTime, overrides the common value.
                    originalMap.put(formBody.name(i), formBody.value(i));
                }
                applyEncryption(originalMap, cryptoType);
                oldRequest = buildJsonBody(oldRequest, originalMap, cryptoType);
            } else if (requestBody instanceof MultipartBody) {
                oldRequest = signMultipart(oldRequest, (MultipartBody) requestBody);
            } else if (requestBody instanceof JsonRequestBody) {
                // Only bodies built as JsonRequestBody reach this branch; a JSON body made with
                // RequestBody.create falls through unchanged.
                String jsonString = ((JsonRequestBody) requestBody).getContent();
                TreeMap treeMap = GsonUtils.fromJson(jsonString, TreeMap.class);
                for (Object key : treeMap.keySet()) {
                    Object value = treeMap.get(key);
                    // Nested objects and arrays come back as LinkedTreeMap and List and are turned
                    // into JsonObject and JsonArray before merging. Scalar values are copied as
                    // parsed, and JSON keys override common params with the same name.
                    if (value instanceof LinkedTreeMap) {
                        LinkedTreeMap linkedTreeMap = (LinkedTreeMap) value;
                        originalMap.put((String) key, GsonUtils.fromJson(GsonUtils.toJsonString(linkedTreeMap), JsonObject.class));
                    } else if (value instanceof List) {
                        List list = (List) value;
                        originalMap.put((String) key, GsonUtils.fromJson(GsonUtils.toJsonString(list), JsonArray.class));
                    } else {
                        originalMap.put((String) key, value);
                    }
                }
                LogUtil.logWarn("PostJsonRequestBody: " + treeMap.keySet().toString());

                applyEncryption(originalMap, cryptoType);
                oldRequest = buildJsonBody(oldRequest, originalMap, cryptoType);
            }

        } else
            oldRequest = signGet(oldRequest, originalMap);
        return oldRequest;
    }

    /**
     * The TreeMap serializes with its keys sorted. header() replaces any Authorization or
     * encodeType the caller set, and post() swaps in the new body.
     */
    private Request buildJsonBody(Request oldRequest, TreeMap<String, Object> params, CryptoType cryptoType) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        RequestBody postParam = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder newReq = oldRequest.newBuilder()
                .header("Authorization", MmkvStore.getToken())
                .header("encodeType", String.valueOf(cryptoType.getValue()))
                .post(postParam);
        return newReq.build();
    }

    /**
     * The encrypted string is computed from the full map first. SIGN keeps every param and adds
     * "sign"; RSA replaces them with "body" plus keyStatus; AES leaves only "body". Any other type
     * leaves the map unchanged, as there is no default branch.
     */
    private void applyEncryption(TreeMap<String, Object> params, CryptoType cryptoType) {
        String encrypted = ParamEncryptor.encryptParams(params, cryptoType);
        switch (cryptoType) {
            case SIGN:
                params.put("sign", encrypted);
                break;
            case RSA:
                params.clear();
                params.put("body", encrypted);
                params.put("keyStatus", MmkvStore.getRsaKeyStatus());
                break;
            case AES:
                params.clear();
                params.put("body", encrypted);
                break;
        }

    }

    /**
     * Writes each map entry as a header: null becomes an empty value, a String is kept, an Integer
     * becomes its decimal text, and any other type, e.g. Long or Boolean, is skipped.
     */
    private void fillFormFields(TreeMap<String, Object> sorted, Headers.Builder formBuilder) {
        for (String key : sorted.keySet()) {
            Object value = sorted.get(key);
            if (value == null) {
                formBuilder.add(key, "");
            } else if (value instanceof String) {
                formBuilder.add(key, (String) value);
            } else if (value instanceof Integer) {
                formBuilder.add(key, "" + (Integer) value);
            }
        }
    }

    private Request signGet(Request originalRequest, TreeMap<String, Object> originalMap) {
        CryptoType cryptoType = CryptoTypeResolver.resolve(originalRequest);
        Headers originalHeaders = originalRequest.headers();
        int headerSize = originalHeaders.size();
        Headers.Builder newHeader = originalRequest.headers().newBuilder();
        if (headerSize == 0) {
            fillFormFields(originalMap, newHeader);
        } else {
            // Each original header moves into the map and out of the builder, then comes back
            // through fillFormFields. Repeated names collapse to the last value, e.g. X-A: 1 and
            // X-A: 2 leave a single X-A: 2.
            for (int i = 0; i < headerSize; i++) {
                String key = originalHeaders.name(i);
                String value = originalHeaders.value(i);
                originalMap.put(key, value);

                newHeader.removeAll(key);
            }
            fillFormFields(originalMap, newHeader);
        }
        // The sign covers the common params plus the former headers and is added as a header; the
        // URL is left untouched.
        String sign = ParamEncryptor.encryptParams(originalMap, cryptoType);
        newHeader.add("sign", sign);
        Headers newHeaders = newHeader.build();
        String token = hasRefreshToken(newHeaders) ? MmkvStore.getRefreshToken() : MmkvStore.getToken();
        // headers() replaces every header, so it comes before the token and encodeType
        Request.Builder newReq = originalRequest.newBuilder()
                .headers(newHeaders)
                .header("Authorization", token);
        newReq.header("encodeType", String.valueOf(cryptoType.getValue()));
        return newReq.build();
    }

    /**
     * Matches the substring "refreshToken" anywhere in the dumped header names and values,
     * case-sensitively; null headers give false.
     */
    private boolean hasRefreshToken(Headers headers) {
        if (null != headers) {
            String tokenContent = headers.toString();
            return !TextUtils.isEmpty(tokenContent) && tokenContent.contains("refreshToken") ? true : false;
        }
        return false;
    }

    // 只添加token请求头，不指定加密方式
    private Request signMultipart(Request originalRequest, MultipartBody requestBody) {
        LogUtil.logWarn("MultipartBody: ", requestBody.type().toString());

        // header() overwrites any Authorization the caller already set.
        Request.Builder newReq = originalRequest.newBuilder()
                .header("Authorization", MmkvStore.getToken());
        return newReq.build();
    }
}
