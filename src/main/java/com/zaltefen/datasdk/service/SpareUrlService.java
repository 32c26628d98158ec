/*
 * Fetches a spare domain descriptor. A GET to the given URL goes through the shared default OkHttp
 * client, and a successful body is parsed by Gson into an IpModel that is handed to the callback.
 * The call is asynchronous, so getSpareUrl returns at once and the callback runs later on an
 * OkHttp worker thread.
 */
package com.zaltefen.datasdk.service;

import com.google.gson.Gson;
import com.zaltefen.datasdk.client.HttpClientUtil;
import com.zaltefen.datasdk.model.IpModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 调用备用域名接口
 */
public class SpareUrlService {

    public interface CallBack {
        /**
         * 成功回调
         */
        void onSuccess(IpModel ipModel);

        /**
         * 失败回调
         */
        void onFailure();

    }

    /**
     * 获取备用域名
     *
     * @param url 备用域名接口地址
     */
    public static void getSpareUrl(String url, final CallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        HttpClientUtil.getDefaultHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure callback fires only when an exception object is present.
                if (null != e) {
                    callBack.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-2xx status codes skip parsing and go straight to onFailure.
                if (response.isSuccessful()) {
                    try {
                        // A malformed body makes Gson throw, and the catch below reports that
                        // through onFailure.
                        IpModel ipModel = new Gson().fromJson(response.body().charStream(), IpModel.class);
                        callBack.onSuccess(ipModel);
                    } catch (Exception e) {
                        // A parse error is logged and reported as a failure.
                        e.printStackTrace();
                        callBack.onFailure();
                    }
                } else {
                    callBack.onFailure();
                }
                // Closing releases the response body and its connection after either branch has
                // run.
                response.close();
            }
        });
    }
}
