/*
 * Exposes protocol prefixes and two server base addresses as public static fields that are not
 * final, so any code can reassign them at runtime.
 */
package com.zaltefen.common;

/**
 * 常用链接地址
 */
public class UrlConstants {

    // 协议前缀
    public static String httpsPrefix = "https://";
    public static String httpPrefix = "http://";


    // 服务器链接
    public static String mediaHost = "https://amp3.appserver.example";
    public static String imageHost = "https://aimg.appserver.example";
}
