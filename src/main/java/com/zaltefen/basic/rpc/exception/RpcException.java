/*
 * Checked exception that carries an optional status code, which defaults to -1 when none is given.
 * The constructors that take a cause also record an I/O failure. When that cause is an IOException
 * and the stored HTTP-error flag is not yet set, they set the flag in AppPrefs through the
 * application context.
 */
package com.zaltefen.basic.rpc.exception;

import com.zaltefen.common.utils.AppPrefs;
import com.zaltefen.guess.app.GlobalApplication;

import java.io.IOException;

public class RpcException extends Exception{

	private static final long serialVersionUID = 5672654600892372211L;

	private int statusCode = -1;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public RpcException() {
		super();
	}

	/**
	 * This constructor leaves both the message and the cause null.
	 */
	public RpcException(int statusCode) {
		this.statusCode = statusCode;
	}

	public RpcException(String detailMessage) {
		super(detailMessage);
	}

	public RpcException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		if (throwable instanceof IOException && !AppPrefs.hasHttpError(GlobalApplication.getAppContext())) {
			AppPrefs.setHttpError(GlobalApplication.getAppContext(), true);
		}
	}

	public RpcException(Throwable throwable) {
		super(throwable);
		if (throwable instanceof IOException && !AppPrefs.hasHttpError(GlobalApplication.getAppContext())) {
			AppPrefs.setHttpError(GlobalApplication.getAppContext(), true);
		}
	}
}
