package com.dorbetro.common.retrofit;

/**
 * How a POST body is built (@POSTType); only the default is named.
 */
public enum PostBodyMode {
    REQUEST_PARAMS
}
