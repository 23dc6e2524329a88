/*
 * OkHttp request body that sends a fixed string as UTF-8 JSON and keeps the original string
 * readable through getContent(), which SignInterceptor uses to re-parse the fields. writeTo
 * encodes the whole string on each call, so the body can be written more than once.
 */
package com.dorbetro.common.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {
    private static final MediaType MEDIA_TYPE_JSON =
            MediaType.parse("application/json; charset=utf-8");
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    private String content;

    public JsonRequestBody(@NonNull String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * contentLength() is not overridden, so OkHttp sees the default -1, meaning the length is
     * unknown.
     */
    @Override
    @Nullable
    public MediaType contentType() {
        return MEDIA_TYPE_JSON;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        byte[] content = this.content.getBytes(UTF8);
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        okhttp3.internal.Util.checkOffsetAndCount((long) content.length, (long) 0, (long) content.length);
        sink.write(content, 0, content.length);
    }

    public static RequestBody create(@NonNull String content) {
        return new JsonRequestBody(content);
    }
}
