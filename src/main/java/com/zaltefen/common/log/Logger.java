/*
 * Every method has an empty body, so messages passed in are discarded.
 */
package com.zaltefen.common.log;

/**
 * 日记打印
 */
public class Logger {

	public static void logDebug(String message) {
	}

	public static void logInfo(String message) {
	}

	public static void logError(String message) {
	}
}
