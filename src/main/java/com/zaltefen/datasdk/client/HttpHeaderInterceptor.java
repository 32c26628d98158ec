/*
 * Copies each entry of a concurrent header map onto every outgoing request before passing it down
 * the chain; addHeader appends, so a name already on the request keeps its old value alongside the
 * new one.
 */
package com.zaltefen.datasdk.client;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头获取拦截器
 *
 */
public class HttpHeaderInterceptor implements Interceptor {

	private Map<String, String> mHeaders = new ConcurrentHashMap<>();

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request.Builder builder = chain.request().newBuilder();
		addHeaders(builder);
		return chain.proceed(builder.build());
	}

	private void addHeaders(Request.Builder builder) {
		for (Entry<String, String> entry : mHeaders.entrySet()) {
			builder.addHeader(entry.getKey(), entry.getValue());
		}
	}
}
