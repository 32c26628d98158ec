/*
 * Static helpers that describe the device and the app: several device identifiers built from
 * different sources, the MAC address, the mobile carrier, the manufacturer, the app version,
 * whether the app is in the foreground and whether a package is installed. Most lookups memoize
 * into static fields so later calls skip the system query. Some also persist into default
 * SharedPreferences under the keys guid and DeviceID, so the value survives restarts. getImei
 * saves a raw fallback ID through AppPrefs, which getUniqueId reads back, while getStoredDeviceId
 * keeps a hashed ANDROID_ID. Many methods use AppContext.getContext() instead of taking a Context.
 */
package com.zaltefen.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltefen.common.AppContext;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Memo for getWifiMacAddress, holding the colon-free MAC or UNKNOWN. Once it is non-empty, it
     * is returned without asking WifiManager again.
     */
    public static String cachedMacAddress;
    /**
     * Memo for getStoredDeviceId; the empty initial value means not loaded yet. The local variable
     * of the same name in getImei shadows it and leaves it untouched.
     */
    public static String deviceId = "";
    public static int initFlag = 1;
    /**
     * Memo for getUniqueId, filled from the ID that getImei saved through AppPrefs.
     */
    private static String cachedUniqueId;

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Builds an ID by falling back in order: the telephony device ID (only with READ_PHONE_STATE
     * granted), then ANDROID_ID, then the MAC from getMacAddress. The MAC is looked up even when
     * an earlier source succeeded. The result is saved through AppPrefs for getUniqueId even when
     * it ends up empty, while any exception returns "" without saving.
     */
    public static String getImei(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)){
                deviceId = tm.getDeviceId();
            }

            deviceId = !TextUtils.isEmpty(deviceId) ? deviceId : Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String macAddress = getMacAddress(context);
            deviceId = !TextUtils.isEmpty(deviceId) ? deviceId : macAddress;
            AppPrefs.setDeviceId(context, deviceId);
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Below API 23 only WifiManager is asked. From API 23 the network interface list is read
     * first, and WifiManager is used only when that gives null or an empty string.
     */
    public static String getMacAddress(Context context) {
        if (context == null) return "";

        String mac = "";

        if (Build.VERSION.SDK_INT < 23) {
            mac = getWifiMac(context);
        } else {
            mac = getNetworkInterfaceMac();
            if (TextUtils.isEmpty(mac)) {
                mac = getWifiMac(context);
            }
        }

        return mac;
    }

    /**
     * Reads the hardware address of the first interface named wlan0 or eth0 and stops there, even
     * if that interface has no address. The bytes become uppercase hex pairs joined by colons and
     * are then lowercased: {0x02, 0x00, 0xAB} gives 02:00:AB:, and after the trailing colon is
     * cut, 02:00:ab. Returns null when no interface matches, when the matching one has no address,
     * or when anything throws, including a null interface enumeration.
     */
    private static String getNetworkInterfaceMac() {
        try {
            String mac = null;
            byte[] macBytes = null;
            Enumeration<NetworkInterface> enumerate = NetworkInterface.getNetworkInterfaces();
            while (enumerate.hasMoreElements()) {
                NetworkInterface networkInterface = enumerate.nextElement();
                if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {
                    macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        mac = null;
                    } else {
                        StringBuilder buffer = new StringBuilder();
                        for (byte b : macBytes) {
                            // %02X pads each byte to two digits. A negative byte such as 0xAB
                            // prints as AB, because the formatter treats byte arguments as
                            // unsigned 8-bit values.
                            buffer.append(String.format("%02X:", b));
                        }
                        // 删除结尾冒号
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }

                        mac = buffer.toString().toLowerCase( Locale.getDefault());
                    }
                    break;
                }
            }
            return mac;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Returns "" for a null context, without ACCESS_WIFI_STATE, or when any call throws. Otherwise
     * it returns whatever WifiManager reports for the current connection.
     */
    @SuppressLint("MissingPermission")
    private static String getWifiMac(Context context) {
        try {
            if (context == null) {
                return "";
            }
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return wm.getConnectionInfo().getMacAddress();
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * From API 23 the runtime grant is checked by calling Context.checkSelfPermission through
     * reflection, and any failure there counts as not granted. Below API 23,
     * PackageManager.checkPermission reports whether the package holds the permission. A null
     * context gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);

                int grantResult = (Integer) method.invoke(context, permission);

                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            } catch (Throwable t) {
                result = false;
            }
        } else {
            PackageManager localPackageManager = context.getPackageManager();
            String pkgName = context.getPackageName();
            if (localPackageManager.checkPermission(permission, pkgName) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

	/**
	 * Unlike getMacAddress, this asks WifiManager through AppContext without a permission check
	 * and strips the colons, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. When nothing is reported
	 * it stores UNKNOWN, and since that is non-empty, later calls return it.
	 */
	public static String getWifiMacAddress() {
        if (!TextUtils.isEmpty(cachedMacAddress)) {
            return cachedMacAddress;
        }
        WifiManager wifiMan = (WifiManager) AppContext
                .getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        cachedMacAddress = wifiInfo.getMacAddress();
        if (TextUtils.isEmpty(cachedMacAddress)) {
            cachedMacAddress = "UNKNOWN";
        } else {
            cachedMacAddress = cachedMacAddress.replace(":", "");
        }
        return cachedMacAddress;
    }

    /**
     * 获取设备的全局唯一编号
     */
    public static String getUniqueId() {
        // Empty results are not memoized, so until getImei has saved an ID, each call reads
        // AppPrefs again.
        if (TextUtils.isEmpty(cachedUniqueId)) {
            cachedUniqueId = AppPrefs.getDeviceId(AppContext.getContext());
        }
        return cachedUniqueId;
    }

    /**
     * 返回版本号
     */
    private static String cachedVersionName;

    /**
     * If the package lookup fails the memo stays null, so the caller receives null and the next
     * call tries again.
     */
    public static String getAppVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                cachedVersionName = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    public static String cachedGuid;

    /**
     * Lookup order is the static memo, then the guid preference, then a freshly generated value
     * that is saved with apply. An empty stored string counts as missing and is replaced, so one
     * value is reused across launches.
     */
    public static String getGuid() {
        if (!TextUtils.isEmpty(cachedGuid)) {
            return cachedGuid;
        }
        SharedPreferences shardPrefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        String guid = shardPrefs.getString("guid", null);
        if (TextUtils.isEmpty(guid)) {
            guid = generateGuid();
            if (!TextUtils.isEmpty(guid)) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).edit();
                editor.putString("guid", guid);
                editor.apply();
            }
        }
        if (guid != null) {
            cachedGuid = guid;
        } else {
            cachedGuid = "UNKNOWN";
        }
        return cachedGuid;
    }

    /**
     * Drops the four hyphens of a random UUID by slicing around positions 8, 13, 18 and 23, which
     * leaves 32 hex characters: 123e4567-e89b-12d3-a456-426614174000 becomes
     * 123e4567e89b12d3a456426614174000.
     */
    private static String generateGuid() {
        String rawGuid = UUID.randomUUID().toString();
        return rawGuid.substring(0, 8) + rawGuid.substring(9, 13) + rawGuid.substring(14, 18)
                + rawGuid.substring(19, 23) + rawGuid.substring(24);
    }

    /**
     * 获取设备ID
     */
    public static synchronized String getDeviceId(Context context) {
        // Not memoized: every call reads ANDROID_ID and hashes it. getStoredDeviceId adds the
        // caching and the persistence.
        String androidid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return HashUtils.hash(androidid);
    }

    /**
     * Memo for getChannelPrefix. Every path through that method sets it to a non-empty value, so
     * after the first call the channel is not read again.
     */
    public static String cachedChannelPrefix;

    /**
     * 获取设备ID，优先使用缓存及本地保存的值
     */
    public static String getStoredDeviceId(Context context) {
        // Lookup order is the static memo, then the DeviceID preference, then getDeviceId, whose
        // result is saved. Only a missing preference triggers recomputation. A stored empty string
        // is returned as it is, and because the memo then stays empty, the preference is read
        // again on the next call.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        SharedPreferences shardPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String clientId = shardPrefs.getString("DeviceID", null);
        if (clientId == null) {
            clientId = getDeviceId(context);
            if (clientId != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("DeviceID", clientId);
                editor.apply();
            }
        }
        if (clientId != null) {
            deviceId = clientId;
        } else {
            deviceId = "UNKNOWN";
        }
        return deviceId;
    }

    /**
     * 获取渠道开头的字符
     */
    public static String getChannelPrefix(Context context) {
        // Takes the text before the first underscore of the channel: abc_1.2 gives abc, and abc
        // stays abc. For _x the first part is empty, which falls back to gf, just like an empty
        // channel or any exception.
        try {
            if (!TextUtils.isEmpty(cachedChannelPrefix)) {
                return cachedChannelPrefix;
            }
            String channel = ChannelUtils.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                if (channel.contains("_")) {
                    channel = channel.split("_")[0];
                }

                if (!TextUtils.isEmpty(channel)) {
                    cachedChannelPrefix = channel;
                } else {
                    cachedChannelPrefix = "gf";
                }

            } else {
                cachedChannelPrefix = "gf";
            }
        } catch (Exception e) {
            cachedChannelPrefix = "gf";
            e.printStackTrace();
        }


        return cachedChannelPrefix;
    }

    /**
     * Memo for getCarrierName. It also keeps UNKNOWN, so a carrier that was unknown on the first
     * call is not looked up again.
     */
    private static String cachedCarrier;

    /**
     * 判断app是否在前台运行
     */
    public static boolean isAppInForeground() {
        // A process counts only when its name equals the package name and it reports
        // IMPORTANCE_FOREGROUND, so other processes of the app are ignored. A null process list
        // gives false.
        ActivityManager am = (ActivityManager) AppContext.getContext().getSystemService(Context.
                ACTIVITY_SERVICE);
        String packageName = AppContext.getContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(packageName) && procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前移动网络运营商名字
     */
    public static String getCarrierName(Context context) {
        // Prefers the APN of the active network. When there is no active network, or it is Wi-Fi,
        // it looks at the names of all networks. With more than one name, WIFI is removed and the
        // first remaining APN decides: [WIFI, cmnet] becomes [cmnet] and maps to 移动. With one name
        // or none, the SIM operator code decides. Matching is exact and case-sensitive, so CMNET
        // or an unlisted APN leaves UNKNOWN, which is memoized too.
        if (!TextUtils.isEmpty(cachedCarrier)) {
            return cachedCarrier;
        }
        String carrier = "UNKNOWN";
        String apnType = getActiveNetworkType(context);
        List<String> apnTypesList = getActiveNetworkNames(context);
        // 优先使用 apn类型 作为运行商类型
        if (apnType == null || apnType.equals("WIFI")) {
            // 如果apn类型无法获取/无法使用， 通过SIM卡判断
            if (apnTypesList.size() > 1) {
                // The size check above guarantees that at least one entry remains for get(0) after
                // remove drops the single WIFI entry.
                apnTypesList.remove("WIFI");
                apnType = apnTypesList.get(0);
                switch (apnType) {
                    case "cmnet":
                    case "cmwap":
                        carrier = "移动";
                        break;
                    case "3gnet":
                    case "3gwap":
                    case "uninet":
                    case "uniwap":
                        carrier = "联通";
                        break;
                    case "ctnet":
                    case "ctwap":
                        carrier = "电信";
                        break;
                }
            } else {
                carrier = getSimCarrier(context);
            }
        } else {
            switch (apnType) {
                case "cmnet":
                case "cmwap":
                    carrier = "移动";
                    break;
                case "3gnet":
                case "3gwap":
                case "uninet":
                case "uniwap":
                    carrier = "联通";
                    break;
                case "ctnet":
                case "ctwap":
                    carrier = "电信";
                    break;
            }
        }
        cachedCarrier = carrier;
        return carrier;
    }

// 通过SIM卡的信息判断当前运行商类型
    private static String getSimCarrier(Context context) {
        // Maps the SIM operator code to a carrier name; codes that are not listed and a null
        // operator give UNKNOWN.
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        String carrier = "UNKNOWN";
        if (operator != null) {
            switch (operator) {
                case "46000":
                case "46002":
                case "46007":
                    carrier = "移动";
                    break;
                case "46001":
                    carrier = "联通";
                    break;
                case "46003":
                    carrier = "电信";
                    break;
            }
        }
        // Always true, since carrier starts as "UNKNOWN".
        if (!TextUtils.isEmpty(carrier)) {
            return carrier;
        }
        return "UNKNOWN";
    }

    /**
     * Collects one name per network the platform reports: WIFI for Wi-Fi, and the extra info for
     * all others. Null names are skipped and duplicates are kept once, in the order of the
     * platform array. A null array gives an empty list.
     */
    private static List<String> getActiveNetworkNames(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] nets = cm.getAllNetworkInfo();
        List<String> apnTypesList = new ArrayList<>();
        if (nets != null) {
            for (NetworkInfo net : nets) {
                String apnType;
                if (net.getTypeName().equals("WIFI")) {
                    apnType = net.getTypeName();

                } else {
                    apnType = net.getExtraInfo();
                }
                if (apnType != null && !apnTypesList.contains(apnType)) {
                    apnTypesList.add(apnType);
                }
            }
        }
        return apnTypesList;
    }
    /**
     * Returns null when there is no active network or it is not available; getCarrierName handles
     * that like Wi-Fi.
     */
    private static String getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info.getTypeName().equals("WIFI"))
                // 判定为wifi类型
                return info.getTypeName();
            else
                // 移动号段
                return info.getExtraInfo();
        }
        return null;
    }

    /*
		 *  判断设备制造商是否为华为
		 * */
    public static boolean isHuawei() {
        // Lowercases the manufacturer and looks for a substring, so HUAWEI and Honor both match.
        // The three checks below work the same way with their own names.
        if (getManufacturer().toLowerCase().indexOf("huawei") == -1 && getManufacturer().toLowerCase().indexOf("honor") == -1) {
            return false;
        } else {
            return true;
        }
    }

    /*
        *  判断设备制造商是否为小米
        * */
    public static boolean isXiaomi() {
        if (getManufacturer().toLowerCase().indexOf("xiaomi") == -1) {
            return false;
        } else {
            return true;
        }
    }


    /*
     *  判断设备制造商是否为oppo
     * */
    public static boolean isOppo() {
        if (getManufacturer().toLowerCase().indexOf("oppo") == -1) {
            return false;
        } else {
            return true;
        }
    }

    /*
      *  判断设备制造商是否为vivo
      * */
    public static boolean isVivo() {
        if (getManufacturer().toLowerCase().indexOf("vivo") == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each manufacturer check above lowercases whatever TextCleaner.stripPunctuation returns for
     * Build.MANUFACTURER.
     */
    public static String getManufacturer() {
        return TextCleaner.stripPunctuation(Build.MANUFACTURER);
    }

    /**
     * Loads the whole installed package list and checks for an exact name match; a null list gives
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }
}
