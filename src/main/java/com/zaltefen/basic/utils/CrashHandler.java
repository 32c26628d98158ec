package com.zaltefen.basic.utils;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before, so the
 * process ends as it would without this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        // Captures the handler that is the default at construction time, so build this before
        // installing it.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.error(TAG, "uncaught exception in thread " + thread.getName(), throwable);
        // Skips a previous handler that is this very instance, so the call does not recurse. With
        // none, the exception is only logged.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
