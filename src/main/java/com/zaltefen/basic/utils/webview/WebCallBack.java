/*
 * Holds the message envelope exchanged as JSON with a web page: a callback id, message, status
 * code, action, typed data, extra text and data type, plus nested plain classes for the shapes
 * that data can take. Static helpers turn an envelope into JSON and back through JsonUtils, and
 * the decoders choose the generic type of data at decode time.
 */
package com.zaltefen.basic.utils.webview;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zaltefen.basic.utils.JsonUtils;

import java.io.Serializable;
import java.lang.reflect.Type;

public class WebCallBack<T> {
    public int callbackId;
    public String msg;
    /**
     * Preset to 200, so a newly built envelope reports that code unless a caller sets another.
     */
    public int code = 200;
    public int action;
    public T data;
    public String extra;
    public int datatype;

    public static String toJson(WebCallBack webCallBack) {
        return JsonUtils.INSTANCE.toJson(webCallBack);
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type, so the decoder can build data
     * as a DataShare instead of a generic map; the result is returned as a raw WebCallBack.
     */
    public static WebCallBack fromJsonDataShare(String json) {
        Type type = new TypeToken<WebCallBack<DataShare>>() {
        }.getType();
        return JsonUtils.INSTANCE.fromJsonType(json, type);
    }
    /**
     * Same as fromJsonDataShare but leaves data as a Gson LinkedTreeMap, for payloads the caller
     * reads by key.
     */
    public static WebCallBack<LinkedTreeMap> fromJsonToCommon(String json) {
        Type type = new TypeToken<WebCallBack<LinkedTreeMap>>() {
        }.getType();
        return JsonUtils.INSTANCE.fromJsonType(json, type);
    }

    /**
     * Share request fields; being Serializable, it can be carried in a Bundle or Intent extra.
     */
    public static class DataShare implements Serializable {
        public String code;
        public String type;
        public String appid;
        public String link;
        public String id;
        public String icon;
        public String title;
        public String desc;
        public String text;
        public String pic;
        public String meta_name;
        public String imageData;
        public String direct;
        public String tab;
        public String ad_scene;
        public String scopeType;
        public int on;
        public int  level;
        public int session;
        public int timeline;
        public int scene;
        public int installed;
        public int orientation;
        public int ptype;
        public String template_id;
        public String reserved;
        public String page;
    }

    /**
     * Describes a network request with url, method and callback id; data, header and params are
     * left as Object so any JSON structure fits.
     */
    public static class RequestData {
        public String url;
        public String method;
        public Object data;
        public Object header;
        public String callbackId;
        public Object params;
    }

    public static class PayData {
        public  int errCode;
        public String message;
        public int method;
    }

    public static class UserInfo {
        public String token;
        public String uid;
        public String name;
        public String avatar;
        public String city;
        public String province;
        public String sex;
    }

    public static class SystemInfo {
        public String platform;
        public String version;
        public String system;
        public String guid;

        /**
         * 设备品牌
         */
        public String brand;
        /**
         * 设备型号
         */
        public String model;
        /**
         * 屏幕宽度
         */
        public String width;
        /**
         * 屏幕高度
         */
        public String height;
        /**
         * 状态栏的高度
         */
        public String statusBarHeight;
        /**
         * 经度
         */
        public double lon;
        /**
         * 纬度
         */
        public double lat;
        /**
         * 省
         */
        public String province;
        /**
         * 市
         */
        public String city;
        public String diu;
        public String anon_id;
        public String parameters;
        public String appname;
        public String debug;
    }

    public static class DownloadInfo{
        public String adv_title;
        public String adv_desc;
        public String download_link;
        public String statCtx;
        public String pkg_name;
        public String adv_icon;
    }
}
