package cn.jiguang.api;

/**
 * Stand-in for JCore's JCoreInterface (cn.jiguang.api, JiGuang's core SDK, not served by any
 * registry). Only the member the app calls: the debug switch, which JPushInterface's stand-in
 * reads to decide whether to log.
 */
public class JCoreInterface {

    static volatile boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
