package com.zaltefen.datasdk.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The OkHttp clients of the data layer: the API clients stamp the common query parameters on
 * every request and log the exchange through HttpLogger.
 */
public class HttpClientUtil {

    private static final int DEFAULT_TIME_OUT = 15000;

    public static OkHttpClient getCommonQueryParamsHttpClient(HttpCommonQueryInterceptor interceptor) {
        return getCommonQueryParamsHttpClient(interceptor, DEFAULT_TIME_OUT);
    }

    public static OkHttpClient getCommonQueryParamsHttpClient(HttpCommonQueryInterceptor interceptor, int timeOut) {
        return builder(timeOut).addInterceptor(interceptor).addInterceptor(logging()).build();
    }

    public static OkHttpClient getUrlHttpClient(HttpCommonQueryInterceptor interceptor) {
        return getCommonQueryParamsHttpClient(interceptor);
    }

    public static OkHttpClient getDefaultHttpClient() {
        return builder(DEFAULT_TIME_OUT).build();
    }

    private static OkHttpClient.Builder builder(int timeOut) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(timeOut, TimeUnit.MILLISECONDS);
    }

    private static HttpLoggingInterceptor logging() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }
}
