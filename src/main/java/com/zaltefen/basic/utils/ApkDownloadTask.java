/*
 * Downloads a file over a URLConnection on a background thread into AppConfigStore.downloadApkDir,
 * forces an .apk extension, and reports progress, success or failure to a DownloadListener. The
 * first parameter is a URL-decoded address, optionally split by PathUtils.splitAtMarker into the
 * real URL and a file name. An optional second parameter is stored as customFileName. Progress
 * messages pass through ProgressHandler, which holds the task weakly and formats byte counts with
 * formatSize before calling onFinished. onDownloaded and onFailed are called directly from the
 * background thread.
 */
package com.zaltefen.basic.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;

import com.zaltefen.guess.app.AppConfigStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.DecimalFormat;

public class ApkDownloadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = ApkDownloadTask.class.getSimpleName();

    /**
     * Static counter that each constructor increments before reading, so the first task gets one
     * more than the starting value.
     */
    public static int nextTaskId = 10918372;
    /**
     * onFinished receives the percentage, the total size text and the bytes-read text, in that
     * order, from ProgressHandler.
     */
    public static interface DownloadListener {
        public void onFinished(int percentage, String sizeText, String readText);

        public void onDownloaded(String path);

        public void onFailed();
    }

    // 获取通知窗口
    NotificationManager notificationManager;
    private boolean completed;
    // 何时完下载的文件名称
    private String fileName;
    private String customFileName;

    private int lastProgress;
    private Context context;

    @Override
    protected String doInBackground(String... params) {
        return downloadApk(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    /**
     * The context must be non-null because the notification service is fetched from it here, and
     * the handler is created here too, so it binds to the Looper of the constructing thread.
     */
    public ApkDownloadTask(Context context,
            DownloadListener downloadListener) {
        this.listener = downloadListener;
        this.context = null;
        this.fileName = "";
        customFileName = "";
        this.lastProgress = 0;
        this.completed = false;
        taskId = ++nextTaskId;
        completed = false;
        this.context = context;
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new ProgressHandler(this);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Ignores a repeat of the last value and otherwise only records the new value in lastProgress.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];
        if (lastProgress == progress) {
            return;
        }
        lastProgress = progress;
    }

    protected String downloadApk(String... params) {
        lastProgress = 0;
        completed = false;

        try {
            // The URL is decoded before parsing and written back into params[0], which changes the
            // caller's array.
            params[0] = URLDecoder.decode(params[0]);
            URL url = new URL(params[0]);
            if (params.length > 1) {
                customFileName = params[1];
            }
            // When the marker split yields at least two parts, the first is the real URL and the
            // second the file name; otherwise the name is taken from the URL itself.
            String[] parts = PathUtils.splitAtMarker(params[0]);
            if (parts == null || parts.length < 2) {
                fileName = PathUtils.getFileNameFromUrl(url);
            } else {
                url = new URL(parts[0]);
                fileName = parts[1];
            }

            URLConnection conn = url.openConnection();
            conn.connect();

            // gets file size
            int lengthOfFile = conn.getContentLength();
            try {
                // Falls back to the Content-Disposition header, re-reading its Latin-1 bytes as
                // UTF-8 and stripping the prefix and quotes; a missing header throws inside this
                // try, is printed, and the default name below applies.
                if (TextUtils.isEmpty(fileName)) {
                    String contentDisposition = conn
                            .getHeaderField("Content-Disposition"); // attachment;filename=\proxy_050511.apk
                    fileName = new String(
                            contentDisposition.getBytes("ISO8859-1"), "UTF-8");
                    fileName = fileName.replace("attachment;filename=", "");
                    fileName = fileName.replace("\"", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An empty name after every source has been tried gets a fixed default.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "bokecc.apk";
            }

            // The extension check ignores case, so name.APK is kept as is and name becomes
            // name.apk.
            if (!fileName.toLowerCase().endsWith(".apk")) {
                fileName += ".apk";
            }

            // gets the File path
            String downloadedFilePath = AppConfigStore.downloadApkDir + fileName;
            // Rejects names that resolve outside the download directory, such as one containing
            // ../, before any file is opened.
            if (!isInsideDir(AppConfigStore.downloadApkDir, downloadedFilePath)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            // stream get the data from internet url address
            InputStream input = new BufferedInputStream(url.openStream());

            PathUtils
                    .createDirIfMissing(AppConfigStore.downloadApkDir);
            OutputStream output = new FileOutputStream(downloadedFilePath);

            byte data[] = new byte[2048];

            long total = 0;
            int count;
            int lastPos = -1;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                int currentPos = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
                // A message is sent only when the whole-number percentage changes, not on every
                // 2048-byte read.
                if (lastPos != currentPos) {
                    // what carries the percentage, arg1 the bytes read so far and arg2 the content
                    // length.
                    handler.sendMessage(handler.obtainMessage(currentPos,
                            (int) total, lengthOfFile));
                }
                output.write(data, 0, count);

                lastPos = currentPos;
            }

            // completed is set before the streams close, so a close failure still reaches the
            // catch and triggers onFailed.
            completed = true;
            output.flush();
            output.close();
            input.close();
            if (listener != null) {
                listener.onDownloaded(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
        }
        // The result is always null; outcomes are delivered only through the listener.
        return null;
    }

    /**
     * Both paths are made canonical, resolving .. and symlinks, and the target must start with the
     * base plus a separator, so the directory itself or a sibling such as /dl2 for base /dl fails
     * the check.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(TextUtils.isEmpty(dir) ? "." : dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Holds the task weakly so queued messages do not keep it alive; messages that arrive after
     * the task has been collected are dropped.
     */
    private static class ProgressHandler extends
        WeakReferenceHandler<ApkDownloadTask> {

        public ProgressHandler(ApkDownloadTask task) {
            super(task);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ApkDownloadTask reference = getReferent();
            if (reference == null) {
                return;
            }
            if (reference.listener != null) {
                reference.listener
                        .onFinished(msg.what, formatSize(msg.arg2).toString(),
                                formatSize(msg.arg1).toString());
            }
        }
    }

    private DownloadListener listener;
    private int taskId;
    private ProgressHandler handler;

    static final DecimalFormat sizeFormat = new DecimalFormat("0.##");

    /**
     * Uses 1024-based units with up to two decimals: 1536 gives 1.5K, 3,145,728 gives 3M, 500
     * gives 500B, and zero or a negative size gives 0M.
     */
    public static CharSequence formatSize(long size) {
        if (size <= 0) {
            return "0M";
        }

        if (size >= 1024 * 1024)
            return new StringBuilder(16)
                    .append(sizeFormat.format((double) size / (1024 * 1024)))
                    .append("M");
        else if (size >= 1024) {
            return new StringBuilder(16).append(
                    sizeFormat.format((double) size / 1024)).append("K");
        } else {
            return size + "B";
        }
    }
}
