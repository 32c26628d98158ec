/*
 * Asks the release API for version info and, when an update is flagged, either starts a download
 * service or announces an APK that is already on disk. checkUpdate enqueues the request bound to
 * the activity. On success the ReleaseInfo goes to handleReleaseInfo, and on failure the error
 * text is shown as a toast. An APK counts as present only if the file named after the version
 * exists in the APK directory and its MD5 equals the server's.
 */
package com.zaltefen.guess.helper;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.minlu.toast.ToastUtils;
import com.zaltefen.basic.utils.FileUtils;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.basic.utils.Md5Util;
import com.zaltefen.datasdk.model.ReleaseInfo;
import com.zaltefen.datasdk.rxutils.CallbackListener;
import com.zaltefen.datasdk.rxutils.RxCallback;
import com.zaltefen.datasdk.rxutils.RxHelper;
import com.zaltefen.guess.app.AppConfigStore;
import com.zaltefen.guess.app.BaseActivity;
import com.zaltefen.guess.services.UpdateAppService;


public class UpdateChecker {

    private BaseActivity activity;
    private static final String TAG = UpdateChecker.class.getSimpleName();



    public UpdateChecker(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        RxCallback callback = new RxCallback() {
            @Override
            public void onSuccess(Object result, CallbackListener.EntityBody entityBody) {
                handleResult((ReleaseInfo) result, entityBody);
            }

            public void handleResult(final ReleaseInfo info, CallbackListener.EntityBody entityBody) {
                if (info != null) {
                    handleReleaseInfo(info);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                if (activity != null) {
                    ToastUtils.show(error);
                }
            }
        };
        RxHelper.getInstance().enqueue(activity, RxHelper.apiService().getReleaseInfo("2"), callback);
    }

    protected void handleReleaseInfo(final ReleaseInfo info) {
        if (info == null) return;
        // An update flag of "0" stops here. Any other value, including null, goes on to the file
        // check.
        if ("0".equals(info.update)) return;
        // Example: version 3.1 gives the path <apk dir>3.1.apk, so a file left by another version
        // never matches.
        String path = FileUtils.getApkDir() + info.version + ".apk";
        String fileHash = Md5Util.getInstance().getFileMd5(path);
        Logger.debug(TAG," hash : " + fileHash + "  api hash : " + info.md5);
        // Downloads when the file is missing, its hash cannot be computed, or the hash differs
        // from info.md5. A null info.md5 therefore always leads to the download branch.
        if (!FileUtils.isFileExists(path) || fileHash == null || !fileHash.equals(info.md5))//先和MD5校验下是不是一个文件，如果不是就下载
        {
            // The download service is started only while AppConfigStore.apkDownloading is false.
            // Otherwise nothing happens.
            if (!AppConfigStore.apkDownloading){
                Intent intent = new Intent(activity, UpdateAppService.class);
                intent.putExtra("downurl", info.url);
                intent.putExtra("downpath", path);
                // info travels as an intent extra, so ReleaseInfo must stay Serializable or
                // Parcelable for this call to compile.
                intent.putExtra("info", info);
                activity.startService(intent);
            }
        } else {
            // Sent through LocalBroadcastManager, so only receivers registered there for this
            // action get the local path and the info.
            Intent intent = new Intent("com.zaltefen.guess.updateapp");
            intent.putExtra("apppath", path);
            intent.putExtra("info", info);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
