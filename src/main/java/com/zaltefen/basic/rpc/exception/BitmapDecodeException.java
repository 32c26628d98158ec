/*
 * Checked exception type whose four constructors forward an optional message and cause to
 * Exception without adding any state of their own.
 */
package com.zaltefen.basic.rpc.exception;

public class BitmapDecodeException extends Exception {

	private static final long serialVersionUID = 4854482225687754615L;

	public BitmapDecodeException() {
		super();
	}

	public BitmapDecodeException(String detailMessage) {
		super(detailMessage);
	}

	public BitmapDecodeException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BitmapDecodeException(Throwable throwable) {
		super(throwable);
	}
}
