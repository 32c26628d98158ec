package com.zaltefen.guess.click;

/**
 * Reports a download's progress in percent, then that it has finished.
 */
public interface DownloadProgressListener {
    void onProgress(int progress);
    void onFinished();
}
