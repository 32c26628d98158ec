/*
 * Finds the app's distribution channel by looking in three places in order: a static in-memory
 * cache, then a value in default SharedPreferences saved for the current version code, then the
 * name of a META-INF entry inside the installed APK. A channel found in the APK is written back to
 * preferences together with the version code. The next launch of the same build therefore skips
 * the zip scan, while an upgraded build scans again. getChannel and resolveChannel share this
 * lookup and differ only in what they return when nothing is found.
 */
package com.zaltefen.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String CHANEEL_KEY = "cztchannel";
    private static final String CHANEEL_KEY_VERSION = "cztchannel_version";

    private static final String META_INFO = "META-INF/";

    /** 缓存渠道名 **/
    private static String channelName;

    /**
     * Returns "" when no channel is found. An empty result is not cached, so each later call
     * repeats the preference read and the APK scan.
     */
    public static String getChannel(Context context) {
        String defaultName = "";
        /** 如果有缓存，直接返回**/
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        /** 如果本地有渠道，直接返回 **/
        channelName = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        /** 从apk中自动读取渠道，并保存起来**/
        channelName = readChannelFromApk(context, CHANEEL_KEY);
        if (!TextUtils.isEmpty(channelName)) {
            saveChannel(context, channelName);
            return channelName;
        }
        return defaultName;
    }

    /**
     * Same lookup as getChannel, but the caller chooses the value returned when nothing is found.
     * A channel found by either method fills the shared static cache for both.
     */
    public static String resolveChannel(Context context, String defaultName) {
        /** 如果有缓存，直接返回**/
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }
        /** 如果本地有渠道，直接返回 **/
        channelName = readChannelFromPrefs(context);
        if (!TextUtils.isEmpty(channelName)) {
            return channelName;
        }

        /** 从apk中自动读取渠道，并保存起来**/
        channelName = readChannelFromApk(context, CHANEEL_KEY);
        if (!TextUtils.isEmpty(channelName)) {
            saveChannel(context, channelName);
            return channelName;
        }
        return defaultName;
    }

    /**
     * Opens the APK at sourceDir as a zip and takes the first entry whose name starts with
     * META-INF/ plus the key, so the channel is carried in the entry name, not in its contents. An
     * IOException leaves the name empty, and the zip is closed whenever it was opened.
     */
    private static String readChannelFromApk(Context context, String channelKey) {
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下
        String key = META_INFO + channelKey;
        String channel = "";
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(sourceDir);
            Enumeration<?> enumeration = apkZip.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enumeration.nextElement();
                String entryName = element.getName();
                // startsWith rather than equals, because the entry name carries the channel after
                // the key, separated by an underscore.
                if (entryName.startsWith(key)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != apkZip) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // cztgdt_1.2.0， 所以要把渠道号分割出来
        String[] split = channel.split("_");
        // Everything after the first underscore is the channel. META-INF/cztchannel_abc_1 splits
        // into three parts, so the substring starts after "META-INF/cztchannel_" and yields abc_1.
        // When no entry was found, or the name has no underscore, the split gives a single part
        // and the channel becomes empty.
        if (null != split && split.length >= 2) {
            channel = channel.substring(split[0].length() + 1);
        } else {
            channel = "";
        }
        return channel;
    }

    /**
     * The version code is stored next to the channel so readChannelFromPrefs can reject the value
     * after an app update. apply writes asynchronously.
     */
    private static void saveChannel(Context context, String channel) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(CHANEEL_KEY, channel);
        edit.putInt(CHANEEL_KEY_VERSION, getVersionCode(context));
        edit.apply();
    }

    /**
     * Returns "" unless the current version code can be read and matches the one saved with the
     * channel. A mismatch after an upgrade sends the lookup back to the APK scan, which reads the
     * channel of the new build.
     */
    private static String readChannelFromPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return "";
        }
        int _versionCode = prefs.getInt(CHANEEL_KEY_VERSION, -1);
        if (_versionCode == -1) {
            return "";
        }
        // 如果版本号不同，则不取原有的值。
        if (versionCode != _versionCode) {
            return "";
        }
        return prefs.getString(CHANEEL_KEY, "");
    }

    /**
     * Returns -1 when the package lookup fails; readChannelFromPrefs treats -1 as meaning there is
     * no usable saved channel.
     */
    private static int getVersionCode(Context context){
        PackageInfo packInfo;
        try {
            packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

}
