package com.dorbetro.common.retrofit;

import okhttp3.Request;
import retrofit2.Invocation;

/**
 * Reads the @EncryptType of the Retrofit method that made a request; SIGN when it has none.
 */
public class CryptoTypeResolver {

    public static CryptoType resolve(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation != null) {
            EncryptType type = invocation.method().getAnnotation(EncryptType.class);
            if (type != null) {
                return type.value();
            }
        }
        return CryptoType.SIGN;
    }
}
