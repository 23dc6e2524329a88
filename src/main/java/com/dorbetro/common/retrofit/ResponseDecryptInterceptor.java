/*
 * Rewrites successful HTTP responses whose JSON holds an encrypted "data" field, replacing that
 * field with the decrypted JSON value before the rest of the chain reads the body. intercept
 * buffers the body text, passes it to decryptData and swaps in a new body of the same media type.
 * decryptData returns its input unchanged when the body is empty, is not a JSON object, has no
 * usable data, or fails to decrypt.
 */
package com.dorbetro.common.retrofit;

import android.text.TextUtils;

import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.DecryptUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用于数据解密
 */
public class ResponseDecryptInterceptor implements Interceptor {
    private static final String TAG = "ResponseDecryptInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Error responses pass through untouched, so their bodies are not decrypted.
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    BufferedSource source = body.source();
                    // Forces the whole body into the source's buffer. Reading from a clone leaves
                    // that buffer unconsumed.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    Buffer buffer = source.buffer();

                    // UTF-8 unless the Content-Type names another charset.
                    Charset charset = Charset.forName("UTF-8");
                    MediaType mediaType = body.contentType();
                    if (mediaType != null) {
                        charset = mediaType.charset(charset);
                    }

                    String bodyString = buffer.clone().readString(charset);
                    String json = decryptData(bodyString);
                    // The replacement body keeps the original media type, and trim drops
                    // whitespace around the text.
                    ResponseBody body1 = ResponseBody.create(mediaType, json.trim());
                    response = response.newBuilder().body(body1).build();
                    // LogUtil.logWarn has an empty body, so nothing is logged.
                    LogUtil.logWarn(TAG, "解密后数据: " + json);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Read failures are rethrown, so the call fails with the same IOException.
                    throw e;
                }
            } else {
                LogUtil.logWarn(TAG, "onHttpResultResponse: 响应体为空");
            }
        }
        return response;
    }

    public static String decryptData(String bodyString) {
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyString);
                String data = null;
                try {
                    // If the data field is missing or cannot be read, data stays null and the body
                    // is returned as received.
                    if (jsonObject.has("data")) {
                        data = jsonObject.getString("data");
                    }
                } catch (JSONException ignored) {
                }

                if (!TextUtils.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                    int decodeType = 0;
                    try {
                        // decodeType is optional; if it is absent or not an integer, the value
                        // stays 0.
                        decodeType = jsonObject.getInt("decodeType");
                    } catch (JSONException ignored) {
                    }
                    //data有值 并且不是"null"字符串，都需要解码
                    String json = DecryptUtils.decrypt(data, decodeType);
                    LogUtil.logWarn(TAG, json);
                    // nextValue turns the decrypted text into a JSON object, array or primitive.
                    // For example, {"data":"<ciphertext>"} becomes {"data":{...}} rather than a
                    // quoted string.
                    jsonObject.put("data", new JSONTokener(json).nextValue());
                    return jsonObject.toString();
                }
            }catch (Exception ex){
                return bodyString;
            }
        }

        return bodyString;
    }
}
