/*
 * Retrofit endpoint that posts the form field "key" to encrypt/info, tagged RSA, and returns an
 * Observable of ResponseSign.
 */
package com.dorbetro.common.retrofit;

import com.dorbetro.common.common_model.ResponseSign;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EncryptApi {

    @EncryptType(CryptoType.RSA)
    @POST("encrypt/info")
    @FormUrlEncoded
    rx.Observable<ResponseSign> encryptInfo(@Field("key") String key);
}
