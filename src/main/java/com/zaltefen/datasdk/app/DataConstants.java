/*
 * Defines the exact key strings for query parameters, plus a few parameter values, so request code
 * spells them the same way everywhere.
 */
package com.zaltefen.datasdk.app;

/**
 * 常用的参数配置
 * **/
public class DataConstants {
    /**
     * Keys are sent exactly as written and are case-sensitive, so changing a string changes what
     * the server receives even if every caller uses the constant.
     */
    public static final String URL_PARAM_VERSION = "version";
    public static final String URL_PARAM_GPRS = "gprs";
    public static final String URL_PARAM_CHANNEL = "channel";
    /**
     * This key is "package", while URL_PARAM_PKG below sends "pkg"; they are two distinct
     * parameters.
     */
    public static final String URL_PARAM_CPKG = "package";
    /**
     * "ver" is a separate key from "version" above and from "cver" further down.
     */
    public static final String URL_PARAM_VER = "ver";
    public static final String URL_PARAM_VERNAME = "vername";
    public static final String URL_PARAM_VIA = "via";
    public static final String URL_PARAM_STARTID = "startid";
    public static final String URL_PARAM_CACHE = "cache";
    public static final String URL_PARAM_PKG= "pkg";
    public static final String URL_PARAM_APPNAME = "appname";
    public static final String URL_PARAM_APPID = "appid";
    public static final String URL_PARAM_OP = "op";
    public static final String URL_PARAM_ROWNUM = "rownum";
    public static final String URL_PARAM_APP = "app";
    /**
     * The constant name and the key text differ; the server sees "stepid".
     */
    public static final String URL_PARAM_SETPID = "stepid";
    public static final String URL_PARAM_CLIENT = "client";
    public static final String URL_PARAM_LAT = "lat";
    public static final String URL_PARAM_LON = "lon";
    public static final String URL_PARAM_DEVICE = "device";
    public static final String URL_PARAM_DIU = "diu";
    public static final String URL_PARAM_DIV = "div";
    public static final String URL_PARAM_MODEL = "model";
    public static final String URL_PARAM_ABTAG = "abtag";
    public static final String URL_PARAM_HEIGHT = "height";
    public static final String URL_PARAM_WIDTH = "width";
    public static final String URL_PARAM_MANUFACTURE = "manufacture";
    public static final String URL_PARAM_DIC = "dic";
    /**
     * The constant name and the key text differ; the server sees "uuid".
     */
    public static final String URL_PARAM_UDID = "uuid";
    public static final String URL_PARAM_PUSH_TOKEN = "push_token";
    /**
     * The constant name and the key text differ; the server sees "xinge".
     */
    public static final String URL_PARAM_XG_TOKEN = "xinge";
    public static final String URL_PARAM_OPPO_TOKEN = "oppotoken";
    public static final String URL_PARAM_DEVICE_S = "device_s";
    public static final String URL_PARAM_PROVINCE = "province";
    public static final String URL_PARAM_CITY = "city";
    public static final String URL_PARAM_NET_TYPE = "nettype";
    public static final String URL_PARAM_NET_TOP = "netop";
    public static final String URL_PARAM_CVER = "cver";
    public static final String URL_PARAM_VID = "vid";
    public static final String URL_PARAM_LASTID = "last_id";
    public static final String URL_PARAM_FEATURE_NEW  = "f_n";

    /**
     * The key text is "hash", not "sign".
     */
    public static final String URL_PARAM_SIGN = "hash";
    /**
     * These two constants are parameter values, not keys; their names pair them with an op
     * parameter.
     */
    public static final String REFRESH_OP_REFRESH = "refresh";
    public static final String REFRESH_OP_NEXT = "next";

    public static final String URL_PARAM_CCODE = "ccode";
    public static final String URL_PARAM_MOBILE_TYPE = "mobiletype";
    public static final String URL_PARAM_CATEGORY_ID = "category_id"; //CategoryId
    public static final String URL_PARAM_SMALL_VIDEO = "smallvideo";
    /**
     * The key text is "time".
     */
    public static final String URL_PARAM_TIMESTAMP = "time";
    public static final String URL_PARAM_TOKEN = "token";
    public static final String URL_PARAM_SDKVERSION = "sdkversion";
    public static final String URL_PARAM_UID = "uid";
    public static final String URL_PARAM_DIU2 = "diu2";
    public static final String URL_PARAM_DIU3 = "diu3";




}
