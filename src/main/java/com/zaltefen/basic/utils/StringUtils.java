/*
 * String helpers that turn escaped newlines into real ones, resolve relative image paths into full
 * URLs and format amounts in fen as yuan.
 */
package com.zaltefen.basic.utils;

import android.text.TextUtils;

import com.zaltefen.basic.rpc.RpcConfig;
import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.app.GlobalApplication;

public class StringUtils {

    private static final String TAG = StringUtils.class.getSimpleName();
      /**
     * 将转义字符改为实际的字符
     */
    public static String replaceEscapedNewlines(String src) {
        return src.replace("\\n", "\n");
    }

    public static String prependBaseUrl(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // Values containing the HTTP prefix or starting with the HTTPS prefix are returned
        // unchanged; others get the stored image base URL, or RpcConfig.imageHost when none is
        // saved.
        if (src.contains(RpcConfig.httpPrefix) || src.startsWith(RpcConfig.httpsPrefix)) {
            return src;
        } else {
            String baseImageUrl = AppPrefs.getImageUrl(GlobalApplication.getAppContext());
            if (TextUtils.isEmpty(baseImageUrl)) {
                return RpcConfig.imageHost + src;
            } else {
                return baseImageUrl + src;
            }
        }
    }

    /**
     * 分转为元
     */
    public static String formatYuan(float amount) {
        float yuan_float = amount / 100.0f;
        String yuan_string = "" + yuan_float;
        // 150 gives "1.5" and stays; 200 gives "2.0", which is trimmed to "2".
        if (yuan_string.endsWith(".0")) {
            int yuan_int = Math.round(yuan_float);
            yuan_string = "" + yuan_int;
        }
        return  yuan_string;
    }

    /**
     * 分转为元
     */
    public static String formatYuanFixed(int amount) {
        float yuan_float = amount / 100.0f;
        // Always two decimals: 150 gives "1.50" and 5 gives "0.05".
        return String.format("%.2f", yuan_float);
    }
}
