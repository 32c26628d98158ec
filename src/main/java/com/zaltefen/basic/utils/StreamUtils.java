/*
 * Lets callers close streams in finally blocks without their own try/catch: null is ignored, and
 * an IOException is printed, not rethrown.
 */
package com.zaltefen.basic.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing.
 */
public class StreamUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
