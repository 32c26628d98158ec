package com.zaltefen.datasdk.client;

import android.util.Log;

import com.zaltefen.common.utils.JsonUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {

	// One buffer per thread: an exchange is logged on the thread that runs it.
	private final ThreadLocal<StringBuilder> mMessages = new ThreadLocal<StringBuilder>() {
		@Override
		protected StringBuilder initialValue() {
			return new StringBuilder();
		}
	};

	@Override
	public void log(String message) {
		StringBuilder buffer = mMessages.get();
		// A request line starts a new log block, clearing text left from the previous
		// exchange.
		if (message.startsWith("--> ") && !message.startsWith("--> END")) {
			buffer.setLength(0);
		}
		// 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
		if (message.startsWith("{") && message.endsWith("}")
				|| message.startsWith("[") && message.endsWith("]")) {
			// Lines that look like a JSON object or array are unescaped and pretty-printed before
			// being buffered.
			message = JsonUtils.format(JsonUtils.unescape(message));
		}
		buffer.append(message.concat("\n"));
		// 响应结果的结尾
		if (message.startsWith("<-- END HTTP")) {
			Log.i("OkHttp", buffer.toString());
		}
	}
}
