/*
 * Builds a BasicService against its own base URL, which is held in an instance field and does not
 * come from Constants. One lazily created instance owns the interceptor and client. Callers pass
 * parameters on each getUrlService call instead of storing them in advance. resetBaseUrl rebuilds
 * the cached service only when the URL actually changes.
 */
package com.zaltefen.datasdk.app;

import android.text.TextUtils;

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

/**
 * Url client
 */

public class UrlApiClient {

    /**
     * Created on the first getInstance call; init dereferences it, which works because every
     * caller of init is an instance method.
     */
    private static UrlApiClient mApiclient;
    private OkHttpClient mOkHttpClient;
    private HttpCommonQueryInterceptor mCommonQueryInterceptor;
    /**
     * Default target; resetBaseUrl overwrites it.
     */
    private String baseUrl = "http://203.0.113.10:8080/app/";
    private static BasicService mBasicService;

    private UrlApiClient() {
        // Starts empty; getUrlService supplies the real parameters.
        mCommonQueryInterceptor = new HttpCommonQueryInterceptor(new HashMap<String, String>());
        mOkHttpClient = HttpClientUtil.getUrlHttpClient(mCommonQueryInterceptor);
    }

    public static UrlApiClient getInstance() {
        if (mApiclient == null) {
            mApiclient = new UrlApiClient();
        }
        return mApiclient;
    }

    public BasicService getUrlService(Map<String,String> params) {
        if(mBasicService == null) {
            mBasicService = init(BasicService.class, baseUrl);
        }
        // The interceptor is shared, so these parameters apply to every later request until the
        // next call.
        mCommonQueryInterceptor.setCommonParams(params);
        return mBasicService;
    }

    private static <T> T init(Class<T> clazz, String baseUrl) {
        final Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                .create();

        // Retrofit uses the first converter factory that accepts a type, so the configured Gson
        // factory handles bodies ahead of the default one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mApiclient.mOkHttpClient)
                .build()
                .create(clazz);
    }

    /**
     * The service is rebuilt from the new URL, and the baseUrl field follows it, so later
     * comparisons are made against the URL in use.
     */
    public void resetBaseUrl(String baseurl) {
        baseurl = StringUtil.addUrlScheme(baseurl);
        // With the scheme added, an equal URL keeps the cached service; for example, resetting to
        // the current URL does nothing.
        if(!TextUtils.equals(baseurl,baseUrl)) {
            mBasicService = init(BasicService.class, baseurl);
            baseUrl = baseurl;
        }
    }

}
