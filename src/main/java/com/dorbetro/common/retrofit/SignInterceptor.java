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

import d.a0;
import d.b0;
import d.c0;
import d.q;
import d.t;
import d.u;
import d.v;
import d.w;

import java.util.List;
import java.util.TreeMap;

/**
 * 此Interceptor为Request添加公共参数，并按EncryptType对参数签名或加密。
 */
public class SignInterceptor implements u {

    @Override
    public c0 a(u.a chain) {
        a0 original = chain.request();
        // A TreeMap keeps keys sorted, so parameters are signed and serialized in a fixed key
        // order.
        TreeMap<String, Object> map = new TreeMap<>();
        // Common params go in first, so request fields with the same name overwrite them further
        // down.
        map = addCommonParams(map);
        a0 signRequest = signPost(original, map);
        return chain.a(signRequest);
    }

    public static TreeMap<String, Object> addCommonParams(TreeMap<String, Object> map) {
        map.put("UUID", MmkvStore.getString("UUID", ""));
        map.put("OSVersion", MmkvStore.getString("OSVersion", ""));
        // Current time in milliseconds, stored as a string.
        map.put("createTime", System.currentTimeMillis() + "");
        map.put("clientVersion", MmkvStore.getString("clientVersion", ""));
        map.put("terminalType", MmkvStore.getString("terminalType", "android"));
        map.put("ipAddress", MmkvStore.getString("ipAddress", ""));
        map.put("deviceName", MmkvStore.getString("deviceName", ""));
        map.put("keyStatus", MmkvStore.getRsaKeyStatus());
        return map;
    }

    private a0 signPost(a0 oldRequest, TreeMap<String, Object> originalMap) {
        String methods = oldRequest.e();
        CryptoType cryptoType = CryptoTypeResolver.resolve(oldRequest);
        // Any method value other than post, ignoring case, is signed through headers instead of
        // through a body.
        if (methods.equalsIgnoreCase("post")) {
            // Body types other than the three below, including a null body, leave the request
            // unchanged.
            b0 requestBody = oldRequest.a();
            // A form body is copied into the map and sent on as a JSON body, not as a form.
            if (requestBody instanceof q) {
                q formBody = (q) requestBody;
                int size = formBody.a();
                for (int i = 0; i < size; i++) {
                    originalMap.put(formBody.c(i), formBody.d(i));
                }
                applyEncryption(originalMap, cryptoType);
                oldRequest = buildJsonBody(oldRequest, originalMap, cryptoType);
            } else if (requestBody instanceof w) {
                // Multipart bodies get only the token: no common params, no sign and no
                // encodeType.
                oldRequest = signMultipart(oldRequest, (w) requestBody);
            } else if (requestBody instanceof JsonRequestBody) {
                String jsonString = ((JsonRequestBody) requestBody).getContent();
                TreeMap treeMap = GsonUtils.fromJson(jsonString, TreeMap.class);
                for (Object key : treeMap.keySet()) {
                    Object value = treeMap.get(key);
                    // Nested objects and lists are stored as JsonObject and JsonArray. Scalar
                    // values go in as Gson parsed them.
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

    private a0 buildJsonBody(a0 oldRequest, TreeMap<String, Object> params, CryptoType cryptoType) {
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        b0 postParam = b0.create(v.b("application/json; charset=utf-8"), json);
        a0.a newReq = oldRequest.f()
                .a("Authorization", MmkvStore.getToken())
                .a("encodeType", String.valueOf(cryptoType.getValue()))
                .a(postParam);
        return newReq.a();
    }

    private void applyEncryption(TreeMap<String, Object> params, CryptoType cryptoType) {
        // Computed over all current params, common ones included, before sign or body is written.
        String encrypted = ParamEncryptor.encryptParams(params, cryptoType);
        switch (cryptoType) {
            case SIGN:
                // SIGN keeps every param and adds sign.
                params.put("sign", encrypted);
                break;
            case RSA:
                // RSA and AES replace all params with body, and only RSA sends keyStatus next to
                // it. A type not listed here leaves params unchanged.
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

    private void fillFormFields(TreeMap<String, Object> sorted, t.a formBuilder) {
        for (String key : sorted.keySet()) {
            Object value = sorted.get(key);
            // null becomes an empty string. Values other than String and Integer are skipped
            // without notice.
            if (value == null) {
                formBuilder.b(key, "");
            } else if (value instanceof String) {
                formBuilder.b(key, (String) value);
            } else if (value instanceof Integer) {
                formBuilder.b(key, "" + (Integer) value);
            }
        }
    }

    private a0 signGet(a0 originalRequest, TreeMap<String, Object> originalMap) {
        CryptoType cryptoType = CryptoTypeResolver.resolve(originalRequest);
        t originalHeaders = originalRequest.g();
        int headerSize = originalHeaders.m();
        t.a newHeader = originalRequest.g().i();
        if (headerSize == 0) {
            fillFormFields(originalMap, newHeader);
        } else {
            for (int i = 0; i < headerSize; i++) {
                String key = originalHeaders.a(i);
                String value = originalHeaders.b(i);
                // Each existing pair also goes into the map, so the sign covers it.
                originalMap.put(key, value);

                newHeader.d(key);
            }
            fillFormFields(originalMap, newHeader);
        }
        // Signed before sign itself is added, so the sign never covers its own value.
        String sign = ParamEncryptor.encryptParams(originalMap, cryptoType);
        newHeader.b("sign", sign);
        t newHeaders = newHeader.a();
        // The refresh token is sent when the text of the new headers contains refreshToken
        // anywhere.
        String token = hasRefreshToken(newHeaders) ? MmkvStore.getRefreshToken() : MmkvStore.getToken();
        a0.a newReq = originalRequest.f()
                .a("Authorization", token);
        newReq.a("encodeType", String.valueOf(cryptoType.getValue()))
                .a(newHeaders);
        return newReq.a();
    }

    private boolean hasRefreshToken(t headers) {
        // null headers count as having no refresh token.
        if (null != headers) {
            String tokenContent = headers.toString();
            return !TextUtils.isEmpty(tokenContent) && tokenContent.contains("refreshToken") ? true : false;
        }
        return false;
    }

    // 只添加token请求头，不指定加密方式
    private a0 signMultipart(a0 originalRequest, w requestBody) {
        LogUtil.logWarn("MultipartBody: ", requestBody.a().toString());

        a0.a newReq = originalRequest.f()
                .a("Authorization", MmkvStore.getToken());
        return newReq.a();
    }
}
