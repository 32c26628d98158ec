/*
 * Holds the SDK host constants and a mutable base URL that ApiClient and SplashApiClient read when
 * building services; resetBaseUrl overwrites it for the whole process.
 */
package com.zaltefen.datasdk.app;

public class Constants {

    public static final String FINAL_BASE_URL = "https://api.sdkhost.example";
    public static final String FINAL_BASE_DEBUGURL = "http://api.sdkhost.example:88";

    public static final String HTTP_HOST="api.sdkhost.example";


    /**
     * Starts as the release URL; changes only affect services built afterwards.
     */
    public static String BaseUrl = FINAL_BASE_URL;
    public static String BaseDebugUrl = FINAL_BASE_DEBUGURL;

    public static String GET_TokenURl = "https://api.weixin.qq.com/sns/oauth2/";
    public static String GET_UserInfoURl = "https://api.weixin.qq.com/sns/";

    public static String getBaseUrl() {
        return BaseUrl;
    }

    public static void resetBaseUrl(String baseurl) {
        BaseUrl = baseurl;
    }

    public static String getIxdatiaHost(){
        return HTTP_HOST;
    }
}
