/*
 * Application class that wires up the process: onCreate stores the singleton and, only in the main
 * process, sets up storage, ads, toasts, crash handling, foreground tracking and push, while Umeng
 * analytics and JPush are set up in every process. Static flags shared with the rest of the app
 * (isAppBack, isOtherLoginOrShare, isKeepAlive) feed onAppForegrounded, which decides after a
 * short delay whether a return from background reopens SplashActivity. getAppContext and
 * getGlobalApp return the instance stored at the start of onCreate.
 */
package com.zaltefen.guess.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.zaltefen.basic.utils.ActivityUtils;
import com.zaltefen.basic.utils.ChannelUtils;
import com.zaltefen.basic.utils.CrashHandler;
import com.zaltefen.basic.utils.Logger;
import com.zaltefen.basic.utils.ToastStyle;
import com.zaltefen.basic.utils.stack.ActivityStack;
import com.zaltefen.common.AppContext;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.common.utils.DeviceUtils;
import com.zaltefen.common.utils.RandomUtils;
import com.zaltefen.datasdk.utils.CtxInstant;
import com.zaltefen.guess.R;
import com.zaltefen.guess.ads.AdManager;
import com.zaltefen.guess.activity.RewardActivity;
import com.zaltefen.guess.activity.SplashActivity;
import com.zaltefen.guess.click.Callback2;
import com.zaltefen.guess.getui.GetuiInitializer;
import com.zaltefen.guess.lifecycle.KeepLiveUtils;

import java.util.List;

import org.litepal.LitePal;

public class GlobalApplication extends MultiDexApplication {

    public static final String TAG = "GlobalApplication";
    /**
     * Assigned first in onCreate; getAppContext and getGlobalApp return null before then.
     */
    private static GlobalApplication instance;
    public static Callback2 iPushClickOrDismiss;

    public static int isAppBack = -1;      //-1 初始化值， 1切到后台， 2切换到前台
    public static int setpid = 1;
    public static boolean isOtherLoginOrShare = false;     //调取其他app去登陆  或者 分享
    public static String umeng_channel = "";
    public static String umeng_channel_ID = "";

    public boolean themeAudit = false;
    /**
     * Time in ms of the last splash shown; zero means none recorded yet.
     */
    private static long lastSplashTime = 0;
    /**
     * True until the first foreground's delayed task runs, so the initial launch never reopens the
     * splash.
     */
    private boolean startupPending = true;

    public static boolean isKeepAlive = false;


    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        // Any exception aborts the remaining setup steps, is printed, and onCreate still returns
        // with whatever was already initialised.
        try {
            // Set before the init calls because getAppContext, used by several of them, reads this
            // field.
            instance = this;
            if (isMainProcess()) {

                CtxInstant.initContext(getAppContext());
                AppContext.setContext(getAppContext());
                LitePal.initialize(instance);

                initPlaceholder();

                initAppConfig();
                initToast();
                com.a.b.a.a.b.c();

                AdManager.INSTANCE.init(instance);

                initRandomSeed();
                KeepLiveUtils.start(instance);
                // Replaces any default uncaught-exception handler set before this line.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

                registerFrontBackListener();

                initGeTui();

            }
            // Runs in every process so Umeng always gets a channel.
            loadUmengChannel(GlobalApplication.instance);
            registerUmeng(umeng_channel);

            initJPush();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(TAG, "dd app start time:" + (System.currentTimeMillis() - startTime));
    }




    private void initJPush(){
        JCoreInterface.setDebugMode(false);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        JPushInterface.initCrashHandler(this);
        Logger.debug("initJPush:"+JPushInterface.getRegistrationID(this));
    }

    private void initToast() {
        com.minlu.toast.ToastUtils.initStyle(new ToastStyle());
        com.minlu.toast.ToastUtils.init(instance);
    }

    private boolean isMainProcess() {
        String processName = getProcessName(this);
        if (processName.equals(getPackageName())) return true;
        return false;
    }

    private void initAppConfig(){
        // Fixed here, overwriting the "0.0.0" default in AppConfigStore.
        AppConfigStore.appVersion = "1.0.6";
        DeviceUtils.getImei(instance);
        AppConfigStore.appPackageName = getPackageName();
        Logger.init(true, false, 4);
    }

    public static Context getAppContext() {
        return instance;
    }


    private void loadUmengChannel(Context context) {
        try {
            String channel = ChannelUtils.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                // "abc_12" splits into channel "abc" and ID "12"; "_12" gives an empty channel, so
                // the resource value is used with ID "12"; "abc_" yields one element, ch[1]
                // throws, and the catch falls back to the resource channel.
                if (channel.contains("_")) {
                    String[] ch = channel.split("_");
                    channel = ch[0];
                    umeng_channel_ID = ch[1];
                }
                if (!TextUtils.isEmpty(channel)) {
                    umeng_channel = channel;
                } else {
                    umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);
                }
            } else {
                umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);
            }
        } catch (Exception ec) {
            umeng_channel = getResources().getString(R.string.UMENG_CHANNEL);
            ec.printStackTrace();
        }
    }


    public static void initGeTui() {
        GetuiInitializer.init(getAppContext());
    }

    private void registerFrontBackListener() {
        ForegroundTracker foregroundTracker = new ForegroundTracker();
        foregroundTracker.registerCallbacks(instance, new ForegroundTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                Logger.error(TAG, "regitAppFront  onFront:");
                // Moves only from 1 (background) to 2; from the initial -1 the first foreground
                // leaves it at -1.
                if (isAppBack == 1) {
                    isAppBack = 2;
                }
                onAppForegrounded();
            }

            @Override
            public void onBackground() {
                isAppBack = 1;
                Logger.info(TAG, "regitAppFront onBack ");
            }
        });

    }

    private void onAppForegrounded() {

        // The Handler uses the calling thread's looper; lifecycle callbacks arrive on the main
        // thread, so the check runs there 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // On the first foreground this block is skipped and only the bookkeeping below
                // runs.
                if (!startupPending) {
                    long elapsed = System.currentTimeMillis() - lastSplashTime;
                    Logger.info(TAG, "时间差：" + elapsed);

                    // Each early return below leaves lastSplashTime unchanged, so the 30-second
                    // window is measured from the last splash actually shown.
                    if ((ActivityUtils.getTopActivity() instanceof SplashActivity)) {
                        Logger.debug("当前是开屏页");
                        return;
                    }

                    // A return from an external login or share app consumes the flag once and
                    // skips the splash.
                    if (isOtherLoginOrShare) {
                        isOtherLoginOrShare = false;
                        return;
                    }

                    if ((ActivityUtils.getTopActivity() instanceof TTRewardExpressVideoActivity)) {
                        return;
                    }

                    if ((ActivityUtils.getTopActivity() instanceof RewardActivity)) {
                        return;
                    }

                    // Also skips when a reward screen is anywhere in the stack, not only on top.
                    if (ActivityStack.hasActivity(instance, "RewardActivity") || ActivityStack.hasActivity(instance, "TTRewardExpressVideoActivity")) {
                        return;
                    }

                    // Example: last splash at 0 ms and a return at 31000 ms gives elapsed 31000 ≥
                    // 30000, so the splash opens; a return at 10000 ms does nothing.
                    if (lastSplashTime == 0 || elapsed >= 30 * 1000) {
                        // Suppresses exactly one qualifying splash, then clears itself.
                        if (isKeepAlive) {
                            isKeepAlive = false;
                            return;
                        }

                        Logger.debug("lastShowSplash: 后台回前台打开开屏页 " + lastSplashTime);
                        Intent intent = new Intent(instance, SplashActivity.class);
                        intent.putExtra("isFront", true);
                        // NEW_TASK is required because the start comes from the application
                        // context rather than an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        instance.startActivity(intent);

                        lastSplashTime = System.currentTimeMillis();
                    }

                }

                // Starts the 30-second window from the first foreground when no splash has been
                // recorded.
                if (lastSplashTime == 0) {
                    lastSplashTime = System.currentTimeMillis();
                }
                startupPending = false;

            }
        }, 300);
    }

    private void registerUmeng(String channel) {
        Logger.debug("registerUmeng channel" + channel);
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(getAppContext(), getResources().getString(R.string.UMENG_APPKEY), channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);// 支持多进程打点
    }

    /**
     * Matches this process id against the running-process list; returns null when the list is
     * unavailable or no entry matches.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid && procInfo.processName != null) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static GlobalApplication getGlobalApp() {
        return instance;
    }

    private void initRandomSeed() {
        int randomNum = AppPrefs.getRandomNum(getAppContext());
        // Zero is treated as unset, so a value from RandomUtils.randomInRange(1, 20) is stored
        // once and kept on later launches.
        if (randomNum == 0) {
            AppPrefs.setRandomNum(getAppContext(), RandomUtils.randomInRange(1, 20));
        }
    }

    private void initPlaceholder() {
    }

}
