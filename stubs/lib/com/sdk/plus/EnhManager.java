package com.sdk.plus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the GeTui wake-up SDK's manager (com.sdk.plus; the SDK ships it under an obfuscated
 * name, so the name EnhManager is this stand-in's own). Not served by any registry; there is no
 * wake-up network of other apps behind it. The app registers its EnhActivity, EnhService and
 * EnhProvider subclasses and calls init; when one of them is started, it calls notifyWaked, which
 * tells every WakedResultReceiver declared in the app's manifest.
 */
public final class EnhManager {

    private static final String TAG = "EnhManager";
    private static final EnhManager INSTANCE = new EnhManager();

    private Class<?> activityClass;
    private Class<?> serviceClass;
    private Class<?> providerClass;
    private Context context;

    private EnhManager() {
    }

    public static EnhManager getInstance() {
        return INSTANCE;
    }

    public void registerActivity(Class<? extends EnhActivity> activity) {
        activityClass = activity;
    }

    public void registerService(Class<? extends EnhService> service) {
        serviceClass = service;
    }

    public void registerProvider(Class<? extends EnhProvider> provider) {
        providerClass = provider;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Log.d(TAG, "init: activity=" + activityClass + " service=" + serviceClass + " provider=" + providerClass);
    }

    /** Called by the Enh* components when another app started them. */
    void notifyWaked(Context caller, WakedType type) {
        Context ctx = context != null ? context : caller.getApplicationContext();
        PackageInfo info;
        try {
            info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            try {
                if (WakedResultReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    ctx.sendBroadcast(new Intent()
                            .setClassName(ctx, receiver.name)
                            .putExtra(WakedResultReceiver.EXTRA_WAKED_TYPE, type.name()));
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, e);
            }
        }
    }
}
