/*
 * Holds a static base URL copied once from ApiClient when this class is first initialized.
 */
package com.dorbetro.common.retrofit;

public class ApiConfig {
    public static String baseUrl;

    static {
        baseUrl = ApiClient.getBaseUrl();
    }

}
