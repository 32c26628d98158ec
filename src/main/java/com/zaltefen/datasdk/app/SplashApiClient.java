/*
 * Works like ApiClient but keeps its own cached BasicService, parameter map, interceptor and
 * client, and the client is created with a fixed timeout. It shares the base URL stored in
 * Constants with ApiClient. getInstance stores the caller's parameters, getBasicService copies
 * them into this client's interceptor, and resetBaseUrl rebuilds only this class's service.
 */
package com.zaltefen.datasdk.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltefen.datasdk.client.HttpClientUtil;
import com.zaltefen.datasdk.client.HttpCommonQueryInterceptor;
import com.zaltefen.datasdk.client.ItemTypeAdapterFactory;
import com.zaltefen.datasdk.service.BasicService;
import com.zaltefen.datasdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashApiClient {

    /**
     * Passed to HttpClientUtil as the timeout; that method decides the unit.
     */
    private static final int SPLASH_TIME_OUT = 3000;

    /**
     * Kept separate from ApiClient's cached service, so each class rebuilds only its own.
     */
    private static BasicService mBasicService;


    private Map<String, String> mCommonParams;
    private HttpCommonQueryInterceptor mCommonQueryInterceptor;
    private OkHttpClient mOkHttpClient;

    private SplashApiClient() {
        mCommonParams = new HashMap<>();
        mCommonQueryInterceptor = new HttpCommonQueryInterceptor(mCommonParams);
        // 请求超时
        mOkHttpClient = HttpClientUtil.getCommonQueryParamsHttpClient(mCommonQueryInterceptor, SPLASH_TIME_OUT);
    }

    private static class Holder {
        private static final SplashApiClient mApiClient = new SplashApiClient();
    }

    private static <T> T init(Class<T> clazz, String baseUrl) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .create();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Holder.mApiClient.mOkHttpClient)
                .build()
                .create(clazz);
    }

    public static void resetBaseUrl(String baseurl) {
        // A null result keeps the stored URL. A non-null one changes Constants for ApiClient too,
        // although ApiClient's existing service keeps its old URL until that class rebuilds it.
        baseurl = StringUtil.addUrlScheme(baseurl);
        if (baseurl != null) {
            Constants.resetBaseUrl(baseurl);
        }
        mBasicService = init(BasicService.class, Constants.getBaseUrl());
    }

    public static SplashApiClient getInstance(Map<String, String> params) {
        // Replaces the map without merging; a null map later yields no parameters.
        Holder.mApiClient.mCommonParams = params;
        return Holder.mApiClient;
    }

    /**
     * Returns a new copy, so the interceptor holds a snapshot of the map rather than the caller's
     * map.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        if (Holder.mApiClient.mCommonParams != null && Holder.mApiClient.mCommonParams.size() != 0) {
            for (Map.Entry<String, String> entry : Holder.mApiClient.mCommonParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }

    public BasicService getBasicService() {
        if (mBasicService == null) {
            mBasicService = init(BasicService.class, Constants.getBaseUrl());
        }
        // Runs on every call, so requests from any earlier reference to this service also pick up
        // the newest parameters.
        mCommonQueryInterceptor.setCommonParams(getCommonParams());
        return mBasicService;
    }

}
