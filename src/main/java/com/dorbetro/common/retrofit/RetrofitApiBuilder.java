package com.dorbetro.common.retrofit;

/**
 * Builds API services; the same cached services as ApiClient.createService.
 */
public class RetrofitApiBuilder {

    public static <T> T create(Class<T> service) {
        return ApiClient.createService(service);
    }
}
