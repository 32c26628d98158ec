/*
 * Holds process-wide app settings in static fields and persists the startup configuration object.
 * saveMainstart copies each non-empty string field into AppPrefs and then caches the whole object
 * as JSON, which loadMainstart later parses back. Both paths reach storage through
 * GlobalApplication.getAppContext(), so they need the application's onCreate to have run first.
 */
package com.zaltefen.guess.app;

import android.os.Environment;
import android.text.TextUtils;

import com.zaltefen.basic.utils.JsonUtils;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.datasdk.model.Mainstart;

public class AppConfigStore {
    /**
     * Built once at class load from the external storage root; the trailing slash lets callers
     * append a file name directly.
     */
    public final static String downloadApkDir = Environment.getExternalStorageDirectory() + "/ykdzql/downloadapk/";
    public static String appPackageName = "";
    public static String appVersion = "0.0.0";
    public static boolean apkDownloading = false;

    public static void saveMainstart(Mainstart mainstart) {
        if (mainstart == null)
            return;

        String user_agreement_url = mainstart.getUser_agreement_url();
        String privacy_policy_url = mainstart.getPrivacy_policy_url();
        String about_url = mainstart.getAbout_url();
        String sign = mainstart.getSign();
        String uid = mainstart.getUid();
        String token = mainstart.getToken();

        // Empty or null values are skipped so a partial response does not erase a stored value;
        // e.g. a config carrying only a token updates just the token.
        if (!TextUtils.isEmpty(token)) {
            AppPrefs.setDefaultToken(GlobalApplication.getAppContext(), token);
        }
        if (!TextUtils.isEmpty(user_agreement_url)) {
            AppPrefs.setUserAgreementUrl(GlobalApplication.getAppContext(), user_agreement_url);
        }
        if (!TextUtils.isEmpty(privacy_policy_url)) {
            AppPrefs.setPrivacyPolicyUrl(GlobalApplication.getAppContext(), privacy_policy_url);
        }
        if (!TextUtils.isEmpty(about_url)) {
            AppPrefs.setAboutUrl(GlobalApplication.getAppContext(), about_url);
        }
        if (!TextUtils.isEmpty(sign)) {
            AppPrefs.setShouhuDay(GlobalApplication.getAppContext(), sign);
        }
        if (!TextUtils.isEmpty(uid)) {
            AppPrefs.setUserId(GlobalApplication.getAppContext(), uid);
        }


        // The JSON cache is written even when every field above was empty, since the null check at
        // the top is the only guard.
        cacheMainstartJson(mainstart);
    }

    public static void cacheMainstartJson(Mainstart mainstart) {
        if (mainstart == null)
            return;
        String json = JsonUtils.INSTANCE.toJson(mainstart);
        if (!TextUtils.isEmpty(json))
            AppPrefs.setMainStart(GlobalApplication.getAppContext(), json);

    }

    public static Mainstart loadMainstart() {
        // No null check on the stored string; it goes straight to JsonUtils.fromJson, so the
        // result for a missing cache depends on that method.
        String json = AppPrefs.getMainStart(GlobalApplication.getAppContext());
        return JsonUtils.INSTANCE.fromJson(json, Mainstart.class);
    }
}
