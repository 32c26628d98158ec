/*
 * Registers an app account with automatic and periodic sync, and hosts a sync adapter whose sync
 * only logs. ensureAccount adds one account of the app's account type if none exists, then enables
 * sync for the provider authority. The system binds to this service and gets the binder of one
 * SyncAdapter. That adapter lives in a static field shared by every instance and is created under
 * a lock in onCreate.
 */
package com.zaltefen.guess.lifecycle;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.zaltefen.basic.utils.Logger;
import com.zaltefen.guess.R;

public class SyncService extends Service {

    private static SyncAdapter syncAdapter = null;
    private static final Object lock = new Object();

    @Override
    public void onCreate() {
        // The lock and null check ensure only one adapter is ever created. onBind depends on
        // onCreate having run first, which the service lifecycle ensures.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder of the shared adapter, so every bind reaches the same adapter.
        return syncAdapter.getSyncAdapterBinder();
    }

    class SyncAdapter extends AbstractThreadedSyncAdapter {

        Context context;
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            this.context =context;
        }

        @Override
        public void onPerformSync(Account account, Bundle bundle, String authority, ContentProviderClient contentProviderClient, SyncResult syncResult) {
            try {
                Logger.info("同步","SyncService onPerformSync:" + context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void ensureAccount(Context context) {
        try {
            AccountManager accountManager = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
            // If an account of this type already exists, the method returns, so sync settings are
            // applied only when the account is first added.
            if (accountManager.getAccountsByType("com.zaltefen.guess.account.type").length > 0) {
                Logger.info("SyncService", "已经添加账户");
                return;
            }else{
                Logger.info("SyncService", "添加豆豆进账户");
            }
            Account account = new Account(context.getString(R.string.app_name), "com.zaltefen.guess.account.type");
            // The account is added with no password and no user data.
            accountManager.addAccountExplicitly(account, null, null);
            Bundle args = new Bundle();
            ContentResolver.setIsSyncable(account, "com.zaltefen.guess.account.provide", 1);
            ContentResolver.setSyncAutomatically(account, "com.zaltefen.guess.account.provide", true);
            // The period is in seconds. The platform may raise a period this short to its own
            // minimum.
            ContentResolver.addPeriodicSync(account, "com.zaltefen.guess.account.provide", args, 30L);
        } catch (Exception e) {
            // Any failure, such as a missing account permission, is only printed, so ensureAccount
            // never throws to its caller.
            e.printStackTrace();
        }
    }
}
