package com.zaltefen.guess.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltefen.basic.utils.FileUtils;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.guess.app.AppConfigStore;
import com.zaltefen.guess.click.DownloadProgressListener;

import java.io.Serializable;

/**
 * Downloads the new APK ("downurl") to "downpath" on a worker thread, started by UpdateChecker.
 * When it is done it sends the local broadcast "com.zaltefen.guess.updateapp" with "apppath" and
 * "info" (the ReleaseInfo), which MainActivity answers with the install dialog.
 */
public class UpdateAppService extends IntentService {

    private static final String TAG = UpdateAppService.class.getSimpleName();

    public UpdateAppService() {
        super("UpdateAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String downUrl = intent.getStringExtra("downurl");
        final String downPath = intent.getStringExtra("downpath");
        Serializable info = intent.getSerializableExtra("info");
        // Marks a download as running so UpdateChecker starts no second one; FileUtils.downloadFile
        // clears it again when the download fails.
        AppConfigStore.apkDownloading = true;
        boolean done = FileUtils.downloadFile(downUrl, downPath, new DownloadProgressListener() {
            @Override
            public void onProgress(int progress) {
                Logger.debug(TAG, "download progress " + progress);
            }

            @Override
            public void onFinished() {
                Logger.debug(TAG, "download finished: " + downPath);
            }
        });
        if (done) {
            Intent ready = new Intent("com.zaltefen.guess.updateapp");
            ready.putExtra("apppath", downPath);
            ready.putExtra("info", info);
            LocalBroadcastManager.getInstance(this).sendBroadcast(ready);
        }
    }
}
