package com.dorbetro.common.utils;

/**
 * Permission flow keyed by requestCode. Callers check hasPermissions first, then request, receive
 * the results, or show a rationale, all for the same code.
 */
public interface PermissionRequester {

    /**
     * request permissions
     */
    void requestPermissions2(int requestCode, String... permissions);

    /**
     * Forward to onRequestPermissionsResult api
     */
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * determin if these permission have already been granted
     */
    boolean hasPermissions(String... permissions);


    /**
     * the permission asked for with this request code was granted
     */
    void onPermissionGranted(int requestCode);
}
