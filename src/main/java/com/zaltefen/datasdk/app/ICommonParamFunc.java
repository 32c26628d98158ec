/*
 * Single-method interface that returns a string-to-string map and can be written as a lambda.
 */
package com.zaltefen.datasdk.app;

import java.util.Map;

public interface ICommonParamFunc {
    Map<String, String> get();
}
