/*
 * Builds the shared request parameters: device, app, screen, network and account details collected
 * into a map. getDataLibCommonParams returns that map for the API clients. addCommonParams appends
 * the same data to a URL as a query string, followed by a hash value derived from it through
 * AESEncrypt. Each build reads the current account and clock, so results differ between calls.
 */
package com.zaltefen.datasdk.rxutils;

import android.os.Build;
import android.text.TextUtils;

import com.android.aesjni.AESEncrypt;
import com.zaltefen.common.AppContext;
import com.zaltefen.common.log.Logger;
import com.zaltefen.common.utils.Account;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.common.utils.DeviceUtils;
import com.zaltefen.common.utils.NetWorkHelper;
import com.zaltefen.common.utils.ScreenUtils;
import com.zaltefen.datasdk.utils.CtxInstant;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// 提供公共参数
public class CommonMap {

    public static Map<String, String> getDataLibCommonParams() {
        // ConcurrentHashMap rejects null values, so each helper below must return a non-null
        // string or put throws NullPointerException; its iteration order, not the order of these
        // puts, later sets the order of the query string.
        Map<String, String> commonParams = new ConcurrentHashMap<>();
        commonParams.put("client", "2");
        commonParams.put("uuid", DeviceUtils.getDeviceId(AppContext.getContext()));
        commonParams.put("device", Build.MODEL + "-Android:" + Build.VERSION.RELEASE);
        commonParams.put("channel", DeviceUtils.getChannelPrefix(AppContext.getContext()));
        commonParams.put("ver", "v2");
        commonParams.put("appname", "music");
        commonParams.put("package", "com.zaltefen.guess");
        commonParams.put("version", DeviceUtils.getAppVersionName());
        // A present account supplies token and uid; only when there is no account at all are the
        // saved user id and default token used, so an account with an empty token sends none.
        Account account = AccountHelper.getAccount();
        if (account != null) {
            if (!TextUtils.isEmpty(account.token)) {
                commonParams.put("token", account.token);
            }
            if (!TextUtils.isEmpty(account.uid)) {
                commonParams.put("uid", account.uid);
            }
        } else {
            if (!TextUtils.isEmpty(AppPrefs.getUserId(AppContext.getContext()))) {
                commonParams.put("uid", AppPrefs.getUserId(AppContext.getContext()));
            }
            if (!TextUtils.isEmpty(AppPrefs.getDefaultToken(AppContext.getContext()))) {
                commonParams.put("token", AppPrefs.getDefaultToken(AppContext.getContext()));
            }
        }

        // Milliseconds at build time, so the parameter string, and with it the hash input, changes
        // on every call.
        commonParams.put("time", String.valueOf(System.currentTimeMillis()));
        commonParams.put("div", DeviceUtils.getAppVersionName());
        commonParams.put("dic", DeviceUtils.getChannelPrefix(AppContext.getContext()));
        commonParams.put("diu", DeviceUtils.getUniqueId());
        commonParams.put("diu2", DeviceUtils.getWifiMacAddress());
        commonParams.put("diu3", DeviceUtils.getGuid());
        commonParams.put("startid", DeviceUtils.initFlag + "");
        commonParams.put("stepid", "1");
        commonParams.put("width", ScreenUtils.getScreenWidth(AppContext.getContext()) + "");
        commonParams.put("height", ScreenUtils.getScreenHeight(AppContext.getContext()) + "");
        commonParams.put("nettype", NetWorkHelper.getNetworkType(AppContext.getContext()));
        commonParams.put("netop", DeviceUtils.getCarrierName(AppContext.getContext()));
        commonParams.put("sdkversion", Build.VERSION.RELEASE);
        commonParams.put("model", Build.MODEL);
        commonParams.put("device_s", Build.DEVICE);
        commonParams.put("manufacture", Build.MANUFACTURER);
        return commonParams;
    }

    /**
     * Joins the map into key=value pairs and adds the hash pair at the end; keys and values are
     * appended as they are.
     */
    private static String getCommonParams() {
        StringBuilder params = new StringBuilder();
        Map<String, String> paramsMap = getDataLibCommonParams();
        Set<Map.Entry<String, String>> entrySet = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value = entry.getValue();
            // Only the first pair lacks a leading ampersand, giving for example a=1&b=2 with no
            // trailing separator.
            if (params.length() == 0) {
                params.append(entry.getKey()).append("=").append(value);
            } else {
                params.append("&").append(entry.getKey()).append("=").append(value);
            }
        }
        String paramsStr = params.toString();
        // The joined string goes through AESEncrypt.encoded and that result through encodeda; the
        // output is appended as hash, so it covers every pair before it but not itself.
        String paramsEnc = AESEncrypt.encoded(CtxInstant.mContext, paramsStr);
        String hash = AESEncrypt.encodeda(CtxInstant.mContext, paramsEnc);
        params.append("&").append("hash").append("=").append(hash);
        return params.toString();
    }

    /**
     * 添加公共参数
     */
    public static String addCommonParams(String baseurl) {
        // Any URL already containing token anywhere, even in its path, is returned unchanged; a
        // null baseurl throws NullPointerException here.
        if (baseurl.contains("token")) {
            Logger.logDebug("已经有了公共参数");
            return baseurl;
        }
        // For example /list?page=1 becomes /list?page=1&...&hash=..., while /list becomes
        // /list?...&hash=...; the pairs after the separator follow the map's order.
        if (baseurl.contains("?")) {
            return baseurl + "&" + getCommonParams();
        }
        return baseurl + "?" + getCommonParams();
    }
}
