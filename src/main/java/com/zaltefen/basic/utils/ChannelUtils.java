/*
 * Finds the app's distribution channel by trying three sources in order of cost: a static
 * in-memory cache, a value in the default SharedPreferences saved for the current version code,
 * and finally a scan of the installed APK's META-INF entries. A channel found in the APK is saved
 * together with the version code, so later runs skip the zip scan until the app is updated. When
 * every source is empty, the caller's default is returned and nothing non-empty is cached, so the
 * next call scans again.
 */
package com.zaltefen.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static String cachedChannel;

    /**
     * Returns an empty string when no channel is found.
     */
    public static String getChannel(Context context) {
        return getChannelOrDefault(context, "");
    }

    public static String getChannelOrDefault(Context context, String defaultValue) {

        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // 从sp中读取渠道以提升速度
        cachedChannel = readSavedChannel(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // 从apk文件名中读取渠道(较慢，因为文件操作比sp读取慢得多)
        cachedChannel = readChannelFromApk(context, "cztchannel");
        if (!TextUtils.isEmpty(cachedChannel)) {
            saveChannel(context, cachedChannel);
            return cachedChannel;
        }

        return defaultValue;
    }

    /**
     * Takes the first entry whose name starts with META-INF/ plus the prefix and returns
     * everything after its first underscore. For example, META-INF/cztchannel_store_a gives
     * store_a, while an entry with no underscore, or no matching entry at all, gives an empty
     * string.
     */
    private static String readChannelFromApk(Context context,
            String channelPrefix) {
        String channel = "";
        ZipFile zipfile = null;
        String apk = context.getApplicationInfo().sourceDir;
        String metaInfoChannelPrefix = "META-INF/" + channelPrefix;
        try {
            zipfile = new ZipFile(apk);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(metaInfoChannelPrefix)) {
                    channel = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            // I/O errors are printed and treated as if no channel had been found.
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }
        return "";
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences mPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(cztchannel, channel);
        // Storing the version code lets readSavedChannel ignore this value after an app update.
        editor.putInt(cztchannel_version, getVersionCode(context));
        editor.apply();
    }

    /**
     * Preference keys shared by saveChannel and readSavedChannel.
     */
    private static final String cztchannel = "cztchannel";
    private static final String cztchannel_version = "cztchannel_version";

    /**
     * Returns empty when the version code is unavailable, when nothing was saved, or when the
     * value was saved under another version, which forces a fresh APK scan.
     */
    private static String readSavedChannel(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        int nowVersion = getVersionCode(context);
        if (nowVersion == -1) {
            return "";
        }
        int savedVersion = defaultSharedPreferences.getInt(cztchannel_version,
                -1);
        if (savedVersion == -1) {
            return "";
        }
        if (nowVersion != savedVersion) {
            return "";
        }
        return defaultSharedPreferences.getString(cztchannel, "");
    }

    /**
     * -1 marks a lookup failure, which readSavedChannel treats as having no saved channel.
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
