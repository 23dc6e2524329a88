/*
 * Groups Android manifest permission names into arrays to request together: the camera on its own,
 * and external storage write plus read.
 */
package com.dorbetro.common.common_base;

import android.Manifest;

/**
 * @Description 权限声明类
 */

public class PermissionConstants {
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

}
