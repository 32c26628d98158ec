/*
 * Opens the app's screens and the system package installer through intents, and cancels one
 * status-bar notification. The activity starters pass their payload as extras under fixed keys
 * that the target activities read. mainHandler runs on the main looper and cancels the
 * notification when it receives message 101, so the cancel can be posted, or delayed, from any
 * thread.
 */
package com.zaltefen.basic.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.zaltefen.datasdk.model.PK;
import com.zaltefen.datasdk.model.RewardAd;
import com.zaltefen.guess.activity.FeedbackActivity;
import com.zaltefen.guess.activity.MainActivity;
import com.zaltefen.guess.activity.PKActivity;
import com.zaltefen.guess.activity.PKOverActivity;
import com.zaltefen.guess.activity.RewardActivity;
import com.zaltefen.guess.activity.SetActivity;
import com.zaltefen.guess.app.GlobalApplication;

import java.io.File;

public class IntentUtils {

    public static void startMainActivity(Activity activity, boolean isRestartDueScheme) {
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        // The flag is stored under the key "isscheme", which MainActivity must read with the same
        // key.
        intent.putExtra("isscheme", isRestartDueScheme);
        activity.startActivity(intent);
    }

    public static void installApk(String apkPath) {
        // The installer is started from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is set in both branches.
        Intent i = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(GlobalApplication.getAppContext(), "com.zaltefen.guess.fileprovider", apkFile);//在AndroidManifest中的android:authorities值
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        GlobalApplication.getAppContext().startActivity(i);
    }

    public static void startSettingsActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SetActivity.class);
        activity.startActivity(intent);
    }

    public static void startFeedbackActivity(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    public static void startRewardActivity(Context context, RewardAd rewardAd) {
        // A null ad is ignored and no screen opens.
        if (rewardAd == null) {
            return;
        }
        Intent intent = new Intent(context, RewardActivity.class);
        // RewardAd must be Serializable or Parcelable for putExtra to accept it.
        intent.putExtra("rewardAd", rewardAd);
        context.startActivity(intent);
    }

    public static void startPKActivity(Context context) {
        Intent intent = new Intent(context, PKActivity.class);
        // If PKActivity is already in the task, the activities above it are finished and it is
        // brought to the front instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startPKOverActivity(Context context, PK pkMatch) {
        Intent intent = new Intent(context, PKOverActivity.class);
        intent.putExtra("pk", pkMatch);
        context.startActivity(intent);
    }


    /**
     * Bound to the main looper when the class loads, so its messages are handled on the UI thread
     * whichever thread sends them.
     */
    public static final Handler mainHandler = new MessageHandler(Looper.getMainLooper());


    public static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes reach only the base Handler, which does nothing with them.
            if (msg.what == 101) {
                cancelNotification(GlobalApplication.getAppContext());
            }
        }
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        cancelNotification(notificationManager);
    }

    public static void cancelNotification(NotificationManager manager) {
        try {
            // Cancels by both tag and id, so a notification with the same id but another tag
            // stays. Any exception, including one from a null manager, is swallowed.
            manager.cancel("AA_TAG1", 10101);
        } catch (Exception ignore) {
        }
    }
}
