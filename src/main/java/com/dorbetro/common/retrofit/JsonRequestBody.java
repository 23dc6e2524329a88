package com.dorbetro.common.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import d.b0;
import d.v;

import java.nio.charset.Charset;

import okio.BufferedSink;

/**
 * Keeps the raw JSON string, so SignInterceptor can read it back through getContent and sign it
 * again.
 */
public class JsonRequestBody extends b0 {
    private static final v MEDIA_TYPE_JSON =
            v.b("application/json; charset=utf-8");
    private static final Charset UTF8 = d.h0.c_2.i;

    private String content;

    public JsonRequestBody(@NonNull String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    @Nullable
    public v contentType() {
        return MEDIA_TYPE_JSON;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) {
        // Encoded again on each call, so the body can be written more than once.
        byte[] content = this.content.getBytes(UTF8);
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        d.h0.c_2.a((long) content.length, (long) 0, (long) content.length);
        sink.write(content, 0, content.length);
    }

    public static b0 create(@NonNull String content) {
        return new JsonRequestBody(content);
    }
}
