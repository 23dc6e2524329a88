/*
 * Builds the app's storage paths under one root directory, using external storage when it is
 * mounted and the app cache directory otherwise. apkDir, imageDir and skinDir are computed once
 * when the class loads, so they keep the root chosen at that moment. getSkinFilePath,
 * getApkFilePath and listSkinFiles all resolve against them.
 */
package com.dorbetro.common.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.dorbetro.common.shake.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePathManager {

    /**
     * Class initialization calls getRootDir, so when external storage is not mounted,
     * AppContextHolder must already hold a context before this class is first used.
     */
    public static final String apkDir = getRootDir() + "/apk";
    private static final String imageDir = getRootDir() + "/images";
    public static final String skinDir = getRootDir() + "/skins";

    /**
     * 获取应用根目录（外部存储不可用时使用缓存目录）
     */
    public static String getRootDir() {
        String rootDirPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + "acmeapp";
        if (!FileUtils.isExternalStorageMounted()) {
            rootDirPath = AppContextHolder.getContext().getCacheDir()
                    + File.separator + "acmeapp";
        }
        return rootDirPath;
    }


    /**
     * 获取皮肤文件
     *
     * @param filePathOrUrl 文件绝对路径 （包名+后缀名，例如：1.skin）或者文件的url地址
     */
    public static String getSkinFilePath(String filePathOrUrl) {
        if (TextUtils.isEmpty(filePathOrUrl)) return "";

        if (filePathOrUrl.startsWith("http") && (filePathOrUrl.endsWith(".skin") || filePathOrUrl.endsWith(".SKIN"))) {

            String[] array = filePathOrUrl.split("/");

            if (array != null) {
                String fileName = array[array.length - 1];
                return skinDir + File.separator + fileName;
            }
        } else {
            return skinDir + File.separator + filePathOrUrl;
        }
        return "";
    }

    public static String getApkFilePath(String fileUrl) {
        // The name is Md5Util.md5 of the URL plus ".apk", so each distinct URL gets its own file.
        return apkDir + File.separator + Md5Util.md5(fileUrl) + ".apk";
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File file) {
        if (file == null) return 0;
        return file.length();
    }

    /**
     * 获取skins文件夹下的文件路径
     */
    public static List<String> listSkinFiles() {
        List<String> filePaths = new ArrayList<>();
        // listFiles returns null when skinDir is missing or is not a directory, which yields an
        // empty list; subdirectories are logged and not added.
        File[] files = new File(skinDir).listFiles();
        if (files == null) return filePaths;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                filePaths.add(files[i].toString());
            }
            if (files[i].isDirectory()) {
                LogUtil.logWarn("FilePathManager: " + files[i] + "is a dir");
            }
        }
        return filePaths;
    }
}
