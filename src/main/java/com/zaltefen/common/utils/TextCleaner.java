/*
 * Removes spaces, line breaks and common ASCII and full-width punctuation from the text; null is
 * returned unchanged.
 */
package com.zaltefen.common.utils;

public class TextCleaner {
    public static String stripPunctuation(String text) {
        if(text == null) return text;
        return text.replaceAll("[ ,\\.?!\uff0c\u3002\uff01\uff1f\u3000'\":;\u00a0]", "")
                .trim()
                .replaceAll("\u3000", "")
                .replaceAll("\n", "")
                .replaceAll("\r", "");
    }
}
