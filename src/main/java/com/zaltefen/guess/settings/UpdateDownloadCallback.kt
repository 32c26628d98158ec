/*
 * Relays ApkDownloadTask callbacks to an AppInstallDialog. Progress updates the dialog's text, and
 * a finished download starts installing AppConfigStore.downloadApkDir plus the file name, then
 * closes the dialog. A failure just closes the dialog.
 */
package com.zaltefen.guess.settings

import com.zaltefen.basic.dialog.AppInstallDialog
import com.zaltefen.basic.utils.ApkDownloadTask
import com.zaltefen.basic.utils.IntentUtils
import com.zaltefen.guess.app.AppConfigStore

class UpdateDownloadCallback(private val dialog: AppInstallDialog) :
    ApkDownloadTask.DownloadListener {

    private var apkSize: String? = null

    override fun onFinished(progress: Int, total: String, size: String) {
        dialog.setProgressText(progress)
        apkSize = size
    }

    override fun onDownloaded(apkName: String) {
        IntentUtils.installApk(AppConfigStore.downloadApkDir + apkName);
        dialog.dismiss()
    }

    override fun onFailed() {
        dialog.dismiss()
    }
}
