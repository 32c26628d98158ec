/*
 * Starts a keep-alive foreground service through the KeepLive library once the calling thread's
 * message queue first goes idle. start returns early on API level 22 and on device models matched
 * by isFilteredModel. Otherwise an idle handler calls startKeepLive a single time. startKeepLive
 * builds a foreground notification whose click opens SplashActivity, then starts the service in
 * energy mode with callbacks that only log.
 */
package com.zaltefen.guess.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;

import com.fanjun.keeplive.KeepLive;
import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.guess.R;
import com.zaltefen.guess.activity.SplashActivity;

/**
 * 进程保活
 */
public class KeepLiveUtils {
    public static void start(final Application application){
        if (android.os.Build.VERSION.SDK_INT == 22){
            return;
        }
        if (isFilteredModel()){
            return ;
        }
        // Looper.myQueue needs the calling thread to have a Looper, so start must be called from a
        // looper thread such as the main thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                Log.d("KeepLiveUtils", "启动保活");
                startKeepLive(application);
                // Returning false removes this idle handler, so each start call launches the
                // keep-alive once instead of on every idle moment.
                return false;
            }
        });
    }

    private static void startKeepLive(Application application) {
        //定义前台服务的默认样式。即标题、描述和图标
        ForegroundNotification foregroundNotification = new ForegroundNotification("豆豆猜歌为您提供服务", "点击返回应用", R.mipmap.icon_logo,
                //定义前台服务的通知点击事件
                new com.fanjun.keeplive.config.ForegroundNotificationClickListener() {
                    @Override
                    public void foregroundNotificationClick(Context context, Intent intent) {
                        Intent splashIntent = new Intent(context, SplashActivity.class);
                        // The click supplies a Context that need not be an Activity, and starting
                        // an activity from such a context requires FLAG_ACTIVITY_NEW_TASK.
                        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(splashIntent);
                    }
                });

        //		启动保活服务
        KeepLive.startWork(application, KeepLive.RunMode.ENERGY, foregroundNotification,
                new KeepLiveService() {
                    @Override
                    public void onWorking() {
                        Log.i("KeepLive", "onWorking: ");
                    }

                    @Override
                    public void onStop() {
                        Log.i("KeepLive", "onStop: ");
                    }
                });
    }

    /**
     * Returns a boxed Boolean that is never null, because every path ends in true or false.
     */
    public static Boolean isFilteredModel() {
        try {
            String model = Build.MODEL;
            // Matching is by substring, so any model name that contains one of these codes is
            // filtered. An empty or null model, or an exception while reading it, gives false.
            if (!TextUtils.isEmpty(model)
                    && (model.contains("PBBM00") ||
                        model.contains("PADM00") ||
                        model.contains("PADT00") ||
                        model.contains("PCAM10") ||
                        model.contains("PBBT00"))) {
                Logger.info("fliterModel true");
                return true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.info("fliterModel false");
        return false;
    }
}
