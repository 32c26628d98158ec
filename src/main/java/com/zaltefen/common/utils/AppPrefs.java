/*
 * Keeps small pieces of app state (flags, ids, URLs, times) in one app-private SharedPreferences
 * file, with static getters and setters keyed by string literals. Every method opens the file
 * again through the supplied Context, so callers need no instance and share state only through
 * that file. Each getter returns a fixed fallback when its key has never been written. A value
 * must be read back under the same key and type it was written with, since SharedPreferences
 * throws ClassCastException on a type mismatch.
 */
package com.zaltefen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltefen.common.UrlConstants;

/**
 * Holds only static members; a getter and its setter stay paired only by using the identical key
 * literal, so renaming one literal silently splits them.
 */
public class AppPrefs {

    /**
     * Name of the file every method opens; the mode 0 passed alongside it is Context.MODE_PRIVATE,
     * so only this app can read the file.
     */
    static private String prefsFileName = "profile";
    static private String fileRateFlagKey = "FILE_RATE_FLAG";
    static private String fileRateNumKey = "FILE_RATE_NUM";
    static private String rateKey = "rate";


    /**
     * Reads the flag written by setLoggedIn; it stays false until the first write, so a fresh
     * install reads as logged out.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getBoolean("KEY_HAS_LOGIN", false);
    }


    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so a later
     * read in the same process sees the new value, but a process killed before the write ends may
     * lose it.
     */
    public static void setLoggedIn(Context context, boolean hasLoggedIn) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("KEY_HAS_LOGIN", hasLoggedIn);
        editor.apply();
    }

    /**
     * Defaults to false until setWithdrawn stores true under the same key.
     */
    public static boolean isWithdrawn(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getBoolean("KEY_HAS_WITHDRAW", false);
    }


    public static void setWithdrawn(Context context, boolean hasWithdrawn) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("KEY_HAS_WITHDRAW", hasWithdrawn);
        editor.apply();
    }


    /**
     * Defaults to false, so this reads false until setFirstMusic stores true.
     */
    public static boolean isFirstMusic(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getBoolean("KEY_IS_FIRST_MUSIC", false);
    }

    public static void setFirstMusic(Context context, boolean isFirstMusic) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("KEY_IS_FIRST_MUSIC", isFirstMusic);
        editor.apply();
    }

    /**
     * Returns the saved string, or a fixed about-page address when the key is absent.
     */
    public static String getDefaultToken(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_DEFAULT_TOKEN", "http://app.example/about/1.html");
    }

    /**
     * Passing null to putString removes the key, so after setDefaultToken(null) the getter returns
     * its fallback again; the same holds for every string setter here.
     */
    public static void setDefaultToken(Context context, String token) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_DEFAULT_TOKEN", token);
        editor.apply();
    }

    /**
     * Written with putInt, so any reader of KEY_AD_SHOW must use getInt or it throws
     * ClassCastException.
     */
    public static void setAdShow(Context context, int adShow) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("KEY_AD_SHOW", adShow);
        editor.apply();
    }

    /**
     * Never returns null: an unset key gives the empty string, and a null write removes the key,
     * which also leads back to the empty string.
     */
    public static String getUserId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_USER_ID", "");
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_USER_ID", userId);
        editor.apply();
    }

    /**
     * The value is stored exactly as passed; its unit is whatever the caller uses, and it must be
     * read back with getLong.
     */
    public static void setLastShowActive(Context context, long timestamp) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("KEY_LAST_SHOW_ACTIVE", timestamp);
        editor.apply();
    }

    /**
     * Empty string when the key has never been written.
     */
    public static String getShowScreen(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_SHOW_SCREEN", "");
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_DEVICE_ID", "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_DEVICE_ID", deviceId);
        editor.apply();
    }

    /**
     * A saved "imageurl" entry overrides the fallback UrlConstants.imageHost.
     */
    public static String getImageUrl(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("imageurl", UrlConstants.imageHost);
    }

    /**
     * The float from getFloat is boxed into Float; an unset key gives 1.0f, a neutral factor.
     */
    public static Float getFontSizeScale(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getFloat("KEY_FONTSIZE_SCALEDDENSITY", 1);
    }

    /**
     * The time is kept as plain text and not parsed; an unset key gives a fixed timestamp string
     * in the same layout, so callers that compare times must parse it themselves.
     */
    public static String getActivityPauseTime(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("activity_pause_time", "2016-01-01 00:00:00");
    }

    public static void setActivityPauseTime(Context context, String time) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("activity_pause_time", time);
        editor.apply();
    }

    /**
     * Defaults to false until setHttpError stores true.
     */
    public static boolean hasHttpError(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getBoolean("KEY_HAS_HTTP_ERROR", false);
    }

    public static void setHttpError(Context context, boolean hasError) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("KEY_HAS_HTTP_ERROR", hasError);
        editor.apply();
    }

    /**
     * Reads false until setShownPrivateAlert stores true, so a fresh install reads false.
     */
    public static boolean hasShownPrivateAlert(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getBoolean("KEY_HAS_SHOW_PRIVATE_ALERT_QL", false);
    }

    public static void setShownPrivateAlert(Context context, boolean hasShow) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("KEY_HAS_SHOW_PRIVATE_ALERT_QL", hasShow);
        editor.apply();
    }

    /**
     * getInt's result is boxed; an unset key gives 0, which cannot be told apart from a stored 0.
     */
    public static Integer getRandomNum(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getInt("KEY_RANDOM_NUM", 0);
    }

    /**
     * putInt unboxes randomNum, so a null argument throws NullPointerException before anything is
     * written.
     */
    public static void setRandomNum(Context context, Integer randomNum) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("KEY_RANDOM_NUM", randomNum);
        editor.apply();
    }

    /**
     * The string is stored exactly as given under KEY_SHOUHU_DAY; its format is not checked.
     */
    public static void setShouhuDay(Context context, String gameDay) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_SHOUHU_DAY", gameDay);
        editor.apply();
    }

    /**
     * Falls back to a fixed about page when unset; the privacy and about getters below work the
     * same way, each with its own page.
     */
    public static String getUserAgreementUrl(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_USER_AGREEMENT_URL", "http://app.example/about/1.html");
    }

    public static void setUserAgreementUrl(Context context, String userAgreementUrl) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_USER_AGREEMENT_URL", userAgreementUrl);
        editor.apply();
    }

    public static String getPrivacyPolicyUrl(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_PRIVACY_POLICY_URL", "http://app.example/about/2.html");
    }

    public static void setPrivacyPolicyUrl(Context context, String privacyPolicyUrl) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_PRIVACY_POLICY_URL", privacyPolicyUrl);
        editor.apply();
    }

    public static String getAboutUrl(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_ABOUT_URL", "http://app.example/about/index.html");
    }

    public static void setAboutUrl(Context context, String aboutUrl) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_ABOUT_URL", aboutUrl);
        editor.apply();
    }

    /**
     * Empty string when the key has never been written.
     */
    public static String getMainStart(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_MAIN_START", "");
    }

    /**
     * The gameDay argument is stored exactly as given under KEY_MAIN_START.
     */
    public static void setMainStart(Context context, String gameDay) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_MAIN_START", gameDay);
        editor.apply();
    }

    public static String getGameOver(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        return sharedPrefs.getString("KEY_GAME_OVER", "");
    }

    /**
     * The gameDay argument is stored exactly as given under KEY_GAME_OVER, and getGameOver returns
     * it.
     */
    public static void setGameOver(Context context, String gameDay) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsFileName, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("KEY_GAME_OVER", gameDay);
        editor.apply();
    }
}
