/*
 * Builds and caches one Retrofit BasicService that sends every request through a shared OkHttp
 * client whose interceptor adds common query parameters. A lazily created holder instance owns the
 * parameter map, the interceptor and the client. getInstance stores the caller's map, and
 * getBasicService copies that map into the interceptor before returning the cached service.
 * resetBaseUrl rebuilds the service from the URL in Constants, so service references handed out
 * earlier keep the old URL.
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

public class ApiClient {

    /**
     * Static and shared by all callers; it is built on first use and replaced by resetBaseUrl.
     */
    private static BasicService mBasicService;


    private Map<String, String> mCommonParams;
    private HttpCommonQueryInterceptor mCommonQueryInterceptor;
    private OkHttpClient mOkHttpClient;

    private ApiClient() {
        mCommonParams = new HashMap<>();
        mCommonQueryInterceptor = new HttpCommonQueryInterceptor(mCommonParams);
        // The interceptor keeps the map passed here, so replacing mCommonParams later does not
        // reach it; only setCommonParams does.
        mOkHttpClient = HttpClientUtil.getCommonQueryParamsHttpClient(mCommonQueryInterceptor);
    }

    private static class Holder {
        private static final ApiClient mApiClient = new ApiClient();
    }

    /**
     * Reading Holder creates the singleton if needed, so resetBaseUrl can run before getInstance.
     */
    private static <T> T init(Class<T> clazz, String baseUrl) {
        final Gson gson = new GsonBuilder()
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
        // When addUrlScheme returns null the stored URL is kept, but the service is still rebuilt.
        baseurl = StringUtil.addUrlScheme(baseurl);
        if (baseurl != null) {
            Constants.resetBaseUrl(baseurl);
        }
        mBasicService = init(BasicService.class, Constants.getBaseUrl());
    }

    public static ApiClient getInstance(Map<String, String> params) {
        // Replaces the whole map rather than merging; null is allowed and later yields no
        // parameters.
        Holder.mApiClient.mCommonParams = params;
        return Holder.mApiClient;
    }

    /**
     * Copies into a new map, so later edits to the caller's map apply only after the next
     * getBasicService.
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
        // Runs on every call, even with a cached service, so the most recently stored parameters
        // apply to all later requests.
        mCommonQueryInterceptor.setCommonParams(getCommonParams());
        return mBasicService;
    }

}
