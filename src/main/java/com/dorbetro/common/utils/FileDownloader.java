/*
 * Downloads a URL to a fixed local path for APK and skin files and exposes the work as an RxJava
 * Observable. downloadApk and downloadSkin first make sure the target directory and an empty
 * target file exist. They then hand the absolute path to downloadFile, which runs downloadToFile
 * on the io scheduler when subscribed and emits the given result. downloadToFile streams the
 * response into a temporary file and reports progress to the optional listener. It copies the
 * finished temp file over the destination only once the whole body has been read.
 */
package com.dorbetro.common.utils;

import android.net.Uri;

import com.dorbetro.common.shake.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final String TAG = "FileDownloader";

    /**
     * The target name comes from FilePathManager.getApkFilePath, so the same URL always maps to
     * the same file and a repeat download overwrites it; the emitted value is that absolute path.
     */
    public static rx.Observable<String> downloadApk(String fileUrl, ProgressListener listener) {
        File apkDirfiles = new File(FilePathManager.apkDir);
        if (!apkDirfiles.exists()) {
            try {
                apkDirfiles.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File apkFile = new File(FilePathManager.getApkFilePath(fileUrl));
        if (!apkFile.exists()) {
            try {
                apkFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String apkVerionFile = apkFile.getAbsolutePath();

        // 'path' = apkVerionFile in this case
        return downloadFile(fileUrl, apkVerionFile, listener, apkVerionFile);
    }

    /**
     * The target path comes from FilePathManager.getSkinFilePath, normally the last segment of a
     * .skin URL placed inside skinDir.
     */
    public static rx.Observable<String> downloadSkin(final String url, ProgressListener listener) {
        File dir = new File(FilePathManager.skinDir);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File skinFile = new File(FilePathManager.getSkinFilePath(url));
        if (!skinFile.exists()) {
            try {
                skinFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String skinVerionFile = skinFile.getAbsolutePath();
        return downloadFile(url, skinVerionFile, listener, skinVerionFile);
    }

    /**
     * @param path     The destination of the downloaded file on disk
     * @param result   The result to return once successful
     */
    public static <T> rx.Observable<T> downloadFile(final String url, final String path, final ProgressListener listener, final T result) {
        // Nothing runs until subscription, and each subscription starts a new download; success
        // emits result once and completes, while any failure, including a listener cancel, becomes
        // onError.
        return rx.Observable.create(new rx.Observable.OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                boolean isSuccess = downloadToFile(url, path, listener);
                if (isSuccess) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception(url + " download failed!"));
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public static boolean downloadToFile(String fileUrl, String filePath, ProgressListener listener) {
        // The temp folder sits under FileUtils.getAppRootDir, apart from the destination, so a
        // partial body never lands at the final path.
        File tmpFolder = new File(FileUtils.getAppRootDir()
                + File.separator + "temp");
        if (!tmpFolder.exists()) {
            tmpFolder.mkdirs();
        }

        LogUtil.logWarn(TAG, "tmpFolder: " + tmpFolder.getAbsolutePath());

        // The temp name is derived from the destination path with Md5Util.md5, and any leftover
        // from an earlier attempt is deleted first.
        File tmp = new File(tmpFolder,
                Md5Util.md5(filePath));

        if (tmp.exists()) {
            tmp.delete();
        }

        LogUtil.logWarn(TAG, "tmp: " + tmp.getAbsolutePath());

        OutputStream os = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {

            int pos = fileUrl.lastIndexOf("/");
            String base = fileUrl.substring(0, pos);
            String[] fileParts = fileUrl.substring(pos + 1, fileUrl.length()).split("\\?");
            String fileName = fileParts[0];
            String params = fileParts.length == 2 ? "?" + fileParts[1] : "";

            URL url = new URL(base + "/" + Uri.encode(fileName) + params);

            os = new FileOutputStream(tmp);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            // getContentLength returns -1 when the server sends no length.
            long total = conn.getContentLength();

            byte[] data = new byte[1024];
            int c = 0;
            long current = 0;
            while ((c = is.read(data)) != -1) {
                os.write(data, 0, c);

                current += c;

                // While bytes are still arriving, progress stays at most total - 1, so the
                // listener sees total only after the copy below succeeds; with an unknown length,
                // the raw byte count is passed. A negative reply aborts and leaves the temp file
                // in place.
                if (listener != null && listener.onProgress(total < 0 ? current : Math.min(total - 1, current), total) < 0) {
                    return false;
                }
            }

            // copyFileByPath returns a negative value on cancellation or error; the temp file is
            // then kept and false is returned.
            if (FileUtils.copyFileByPath(tmp.getAbsolutePath(), filePath) < 0) {
                return false;
            }
            tmp.delete();

            if (listener != null) {
                listener.onProgress(total, total);
            }

            return true;

        } catch (Exception e) {
            // Any exception is printed, and the method returns false after the finally block
            // closes both streams and disconnects.
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;
    }

    /**
     * Called on the thread running downloadToFile after each chunk, and once more with (total,
     * total) after a successful copy.
     */
    public interface ProgressListener {
        /**
         * @param current The current number of progress.
         * @param total   The total number of progress.
         * @return Return zero or a positive value to continue downloading,
         * negative to indicate immediately return and stop downloading.
         */
        public long onProgress(long current, long total);
    }
}
