/*
 * Picks app storage folders, deletes files and folder trees, and downloads a URL to a local file.
 * The folder getters use the external storage root when it is mounted and the app cache folder
 * otherwise, and create the subfolder before returning its path. Folder deletion is recursive:
 * clearDirectory and deleteDirectory walk entries depth first, use deleteFile for plain files and
 * stop at the first failure. downloadFile blocks on an OkHttp call, streams the body to disk and
 * reports percentage progress to a listener.
 */
package com.zaltefen.basic.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zaltefen.datasdk.client.HttpClientUtil;
import com.zaltefen.guess.app.AppConfigStore;
import com.zaltefen.guess.app.GlobalApplication;
import com.zaltefen.guess.click.DownloadProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 文件工具类<p>
 */
public class FileUtils {

    public static long downloadSize = 0;
    /**
     * Set in downloadFile when a chunk arrives more than 600 ms after the last recorded time; it
     * is static, so all downloads share it.
     */
    private static long lastProgressTime = 0;

    /**
     * 获取日志文件目录
     *
     * @return dir path
     */
    public static String getLogDir() {
        String logDir = null;
        // When external storage is not mounted, or its path comes back empty, the app cache folder
        // is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logDir = Environment.getExternalStorageDirectory().getPath();
        }
        if (TextUtils.isEmpty(logDir)) {
            logDir = GlobalApplication.getAppContext().getCacheDir().getPath();
        }
        // The returned path has no trailing separator, unlike getApkDir.
        logDir += "/ykdz/log";
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        return logDir;
    }


    /**
     * 获取APK存储目录
     *
     * @return dir path
     */
    public static String getApkDir() {
        String apkDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            apkDir = Environment.getExternalStorageDirectory().getPath();
        }
        if (TextUtils.isEmpty(apkDir)) {
            apkDir = GlobalApplication.getAppContext().getCacheDir().getPath();
        }
        // Ends with a separator so callers can append a file name directly, e.g. getApkDir() +
        // "x.apk".
        apkDir += "/ykdz/apk/";
        File apkDirFile = new File(apkDir);
        if (!apkDirFile.exists()) {
            apkDirFile.mkdirs();
        }
        return apkDir;
    }

    /**
     * 功能描述：清空一个文件夹<p>
     *
     * @description Clear a folder
     */
    public static boolean clearDirectory(String dirPath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator))
            dirPath = dirPath + File.separator;
        // Empties the folder but keeps it: subfolders go through deleteDirectory, and the loop
        // stops at the first entry that fails, leaving later entries in place and returning false.
        // An empty folder returns true.
        File dirFile = new File(dirPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        return flag;

    }

    /**
     * 功能描述：检查当前路径的文件是否存在<p>
     *
     * @param strFile
     * @return boolean
     * @description Check the existence of files by the path strFile
     */
    public static boolean isFileExists(String strFile) {
        if (TextUtils.isEmpty(strFile))
            return false;

        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return true;
        }

        return true;
    }

    /**
     * 功能描述：删除文件<p>
     */
    public static boolean deleteFile(String filePath) {
        // Returns false for an empty path, a missing path or a folder; otherwise it returns the
        // result of File.delete.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean flag = false;
        File file = new File(filePath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;

    }

    /**
     * 功能描述：删除目录（文件夹）以及目录下的文件<p>
     *
     * @param dirPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dirPath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator))
            dirPath = dirPath + File.separator;
        // Children are removed first because File.delete fails on a non-empty folder; the folder
        // itself is deleted only when every child was removed. A failure midway leaves the entries
        // already deleted gone.
        File dirFile = new File(dirPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            // 删除子目录
            else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 下载文件
     */
    public static boolean downloadFile(String url, String localPath, DownloadProgressListener listener) {

            // call.execute runs the request synchronously, so this must run off the Android main
            // thread; any failure, including a non-2xx status, is caught and the method returns
            // false.
            Request req = new Request.Builder().url(url).build();
            Call call = HttpClientUtil.getDefaultHttpClient().newCall(req);
            FileOutputStream fos = null;
            InputStream inputStream = null;

            boolean result = false;
            try {
                Response response = call.execute();
                inputStream = response.body().byteStream();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The parent folder of localPath must already exist, because createNewFile does
                // not create it and throws, which ends in a false result.
                File file = new File(localPath);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fos = new FileOutputStream(file);

                // OkHttp reports -1 when the server sends no length, which is why progress falls
                // back to 0 below.
                long totalLen = response.body().contentLength();
                byte[] buffer = new byte[4096];
                long currentLen = 0;
                int len;

                while ((len = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    currentLen += len;
                    // Progress is reported after every read, not throttled; e.g. 2048 of 8192
                    // bytes gives 2048 * 100 / 8192 = 25, with the multiplication done in long
                    // before dividing.
                    listener.onProgress(totalLen > 0 ? (int) (currentLen * 100 / totalLen) : 0);
                    if (System.currentTimeMillis() - lastProgressTime > 600) {
                        // 记录上次进度时间
                        lastProgressTime = System.currentTimeMillis();
                    }
                }
                fos.flush();
                // onFinished runs only after the whole body was written; the listener is called
                // directly, so it must not be null.
                listener.onFinished();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The shared downloading flag is cleared only on failure; the success path leaves
                // it unchanged.
                AppConfigStore.apkDownloading = false;
            } finally {
                // Both streams are closed whether or not the download succeeded; close errors are
                // printed and do not change the result.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
    }

    /**
     * create Directory
     */
    public static boolean createDirectory(File dir) {
        // Returns true if the folder already exists, otherwise the result of mkdirs, which also
        // creates missing parents.
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return dir.mkdirs();
        } else {
            return true;
        }
    }

    /**
     * 获取文件的大小，路径须是文件而不能是文件夹
     */
    public static long getFileSize(File pathFileName) throws Exception {
        // A missing file yields 0 after logging an error; otherwise the size is read from
        // FileInputStream.available on a freshly opened stream.
        long fileSize = 0;
        if (pathFileName.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(pathFileName);
            fileSize = fis.available();
            fis.close();
        } else {
            //文件不存在
            Log.e("获取文件大小", "文件不存在!");
            return 0;
        }
        return fileSize;
    }

    /**
     * 重命名文件
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        File newFile = new File(newPath);
        return file.renameTo(newFile);
    }

    /**
     * 创建一个新文件
     */
    public static boolean createFile(File file) {
        // Returns true when the file already exists; otherwise true only if it was created, and
        // false when createNewFile throws, e.g. because the parent folder is missing.
        if (!file.exists()) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }
}
