/*
 * Copies files with cancellation support and reports the copy speed; also chooses a second app
 * root folder on external storage or in the cache directory. copyingFiles is a shared registry
 * keyed by the source's absolute path. Putting TRUE for a path asks a running copyFile of that
 * source to stop. copyFile removes the entry when it ends by cancel or by success.
 */
package com.dorbetro.common.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileUtils {

    /**
     * A TRUE value for a source path cancels its copy; an absent or FALSE value lets it run.
     */
    public static HashMap<String, Boolean> copyingFiles = new HashMap<>();

    /**
     * 复制文件
     *
     * @param srcPath  源文件路径
     * @param destPath 目标文件路径
     */
    public static double copyFileByPath(String srcPath, String destPath) {
        // Returns the same values as copyFile: a speed on success, and -1 on cancel or error.
        return copyFile(new File(srcPath), new File(destPath));
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    public static double copyFile(File src, File dest) {
        // Copying a file onto itself is skipped and reported as 1.
        if (src != null && src.equals(dest)) {
            return 1;
        }
        long startTime = System.currentTimeMillis();
        File destParentDir = new File(dest.getParent());
        if (!destParentDir.exists()) {
            destParentDir.mkdirs();
        }
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] b = new byte[1024 * 5];
            int len = 0;
            while ((len = in.read(b)) != -1) {
                // Cancellation is checked before each 5 KB write, so the chunk already read is
                // dropped; the loop breaks and the check below reports the cancel.
                if (isCopyCancelled(src.getAbsolutePath())) {
                    break;
                }
                out.write(b, 0, len);
            }
            if (isCopyCancelled(src.getAbsolutePath())) {
                copyingFiles.remove(src.getAbsolutePath());
                return -1.0D;
            }
            out.flush();
            long endTime = System.currentTimeMillis();
            // Speed is in kilobytes (1000 bytes) per second, e.g. 5,000,000 bytes in 2 s gives
            // 2500. A copy shorter than a millisecond divides by zero in float arithmetic, giving
            // Infinity, or NaN for an empty file, rather than throwing.
            float copyTime = (float) (endTime - startTime) / 1000.0F;
            double speed = (float) dest.length() / 1000.0F / copyTime;
            copyingFiles.remove(src.getAbsolutePath());
            return speed;
        } catch (Exception e) {
            // On an exception, the copyingFiles entry is left as it was and -1 is returned.
            e.printStackTrace();
            return -1.0D;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }


    private static boolean isCopyCancelled(String id) {
        return Boolean.TRUE.equals(copyingFiles.get(id));
    }

    /**
     * Makes the same storage choice as FilePathManager.getRootDir but under a different folder
     * name, so download temp files and the apk and skin folders live under separate roots.
     */
    public static String getAppRootDir() {
        String rootDirPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "hn_files";
        if (!isExternalStorageMounted()) {
            rootDirPath = AppContextHolder.getContext().getCacheDir()
                    + File.separator + "hn_files";
        }
        return rootDirPath;
    }
}
