/*
 * Request body that sends a string as UTF-8 JSON, re-encoding it each time writeTo is called.
 */
package com.zaltefen.datasdk.client;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;

public class PostJsonBody extends RequestBody {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	private static final Charset charset = StandardCharsets.UTF_8;

	private String content;

	/**
	 * A null content is accepted here and only fails, with NullPointerException from getBytes,
	 * when the body is written.
	 */
	public PostJsonBody(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	@Override
	public MediaType contentType() {
		return JSON;
	}

	/**
	 * contentLength is not overridden, so OkHttp's default of -1 leaves the length unknown to the
	 * transport.
	 */
	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		byte[] bytes = this.content.getBytes(charset);

		if (bytes == null) {
			throw new NullPointerException("content == null");
		}
		Util.checkOffsetAndCount(bytes.length, 0, bytes.length);
		sink.write(bytes, 0, bytes.length);
	}

	public static RequestBody create(String content) {
		return new PostJsonBody(content);
	}
}
