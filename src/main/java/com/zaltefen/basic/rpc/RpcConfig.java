/*
 * Holds shared, mutable static network settings: URL scheme prefixes, media host base URLs, a chat
 * type tag and a default status string.
 */
package com.zaltefen.basic.rpc;

public class RpcConfig {

    public static String httpPrefix = "http://";
    public static String httpsPrefix = "https://";

    public static String imageHost = "https://img.appserver.example";
    public static String audioHost = "https://mp3.appserver.example";

    //聊天类型
    public static String wxChatType = "wx_chat"; //微信聊天

    //默认的状态字段
    public static String defaultStatus = "0";

}
