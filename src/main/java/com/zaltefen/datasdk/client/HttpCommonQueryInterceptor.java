/*
 * Signs every outgoing request. It rebuilds the URL from scheme, host, port and path, re-adds the
 * existing query parameters and appends the common parameters. It then adds a hash parameter: the
 * MD5 of all those pairs plus a fixed salt. The common map is copied once per request, so the URL
 * and the hash are built from the same entries in the same HashMap order. After the chain returns,
 * the whole response body is buffered before the response is handed back.
 */
package com.zaltefen.datasdk.client;

import android.text.TextUtils;

import com.zaltefen.datasdk.utils.MD5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

/**
 * 公共请求参数获取拦截器
 */
public class HttpCommonQueryInterceptor implements Interceptor {

    /**
     * The constructor and setCommonParams replace this reference rather than copying the map;
     * intercept reads it only through copyMap.
     */
    private Map<String, String> mCommonParams = new HashMap<>();

    public void setCommonParams(Map<String, String> params) {
        this.mCommonParams = params;
    }

    public final String URL_PARAM_SIGN = "hash";

    public HttpCommonQueryInterceptor(Map<String, String> params) {
        this.mCommonParams = params;
    }

	@Override
	public Response intercept(Chain chain) throws IOException {
		/**
		 * 获取request
		 */
		Request request = chain.request();
		/**从request中获取原有的HttpUrl实例oldHttpUrl*/
		HttpUrl oldHttpUrl = request.url();
        /**深拷贝公共参数*/
        Map<String, String> params = copyMap(mCommonParams);

		/**获取对应的host*/
		HttpUrl.Builder builder = new HttpUrl.Builder()
			.scheme(oldHttpUrl.scheme())
			.host(oldHttpUrl.host())
			.port(oldHttpUrl.port());

        /**复制原有url的路径段*/
		List<String> sets = oldHttpUrl.pathSegments();
		if (sets != null && sets.size()>0) {
			for (int i = 0; i < sets.size(); i++) {
				builder.addPathSegment(sets.get(i));
			}
		}

        // Keeps the original query pairs in URL order for signing; queryParameterNames is a set,
        // so a repeated key contributes only its first value, once.
        Map<String, String> query_param = new LinkedHashMap<>();
		for (String key : oldHttpUrl.queryParameterNames()) {
			String value = oldHttpUrl.queryParameter(key);
			if(TextUtils.isEmpty(value)) {
				value = "";
			}
			query_param.put(key, value);
			builder.addQueryParameter(key, value);
		}

		if (params != null && params.size() > 0) {
			for (Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue();
				if (TextUtils.isEmpty(value)) {
					value = "";
				}
				// Spaces become underscores before the builder percent-encodes the value;
				// getSignFromList applies the same replacement, so the URL and the hash agree.
				String sub_value = value.replace(" ","_");
				builder.addQueryParameter(entry.getKey(), sub_value);
			}
		}

		/**添加sign到原有的url中*/
		builder.addQueryParameter(URL_PARAM_SIGN, getSignFromList(query_param, params));
        HttpUrl newHttpUrl = builder.build();
		/**新的请求创建者newRequestBuilder*/
		Request.Builder newRequestBuilder = request.newBuilder();
		newRequestBuilder.url(newHttpUrl);
		Response response = chain.proceed(newRequestBuilder.build());
		ResponseBody body = response.body();
		BufferedSource source = body.source();
		// Forces the entire body into OkHttp's buffer before returning, so the full payload is in
		// memory when callers read it.
		source.request(Long.MAX_VALUE);
		return response;
	}

    /**
     * Joins the original query pairs, then the common pairs, as key=value with '&', using raw
     * unencoded values, then appends the salt and hashes the result; e.g. query a=1 and common
     * b="x y" sign "a=1&b=x_y" followed by the salt.
     */
    private String getSignFromList(Map<String, String> query_param, Map<String, String> params) {
        StringBuilder nStringBuilder = new StringBuilder();
        for (Entry<String, String> entry : query_param.entrySet()) {
            String value = entry.getValue();
            if (nStringBuilder.length() == 0) {
                nStringBuilder.append(entry.getKey()).append("=").append(value);
            } else {
                nStringBuilder.append("&").append(entry.getKey()).append("=").append(value);
            }
        }
        // params comes from copyMap and is never null here, unlike the guarded loop in intercept.
        for (Entry<String, String> entry : params.entrySet()) {
            try {
                String value = entry.getValue();
                // A null or empty common value is signed as "", as the URL sends it.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                value = value.replace(" ", "_");
                if (nStringBuilder.length() == 0) {
                    nStringBuilder.append(entry.getKey()).append("=").append(value);
                } else {
                    nStringBuilder.append("&").append(entry.getKey()).append("=").append(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        nStringBuilder.append(encodeString());
        return MD5Utils.getInstance().getStringHash(nStringBuilder.toString());
    }

    /** 签名时追加在参数后的盐值 */
    private static String encodeString() {
        return "SIGN_SALT_PLACEHOLDER";
    }


    private Map<String, String> copyMap(Map<String, String> src) {
        Map<String, String> ret = new HashMap<>();
        for (Entry<String, String> entry : src.entrySet()) {
            ret.put(entry.getKey(), entry.getValue());
        }

        return ret;
    }
}
