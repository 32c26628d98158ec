/*
 * Colors keywords inside a SpannableStringBuilder built from the text, using the color at the same
 * index in keywordColors. Empty keywords, keywords not found in the text and keywords without a
 * color entry are skipped.
 */
package com.zaltefen.common.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextHighlightUtils {

    /**
     * @param text          要处理的原始文本
     * @param keywords      要着色的关键词列表（按顺序）
     * @param keywordColors 对应每个关键词的颜色
     */
    public static SpannableStringBuilder highlightKeywords(String text, String[] keywords, int[] keywordColors) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        if (keywords == null) return spannable;

        for (int i = 0; i < keywords.length; i++) {
            String keyword = keywords[i];
            if (TextUtils.isEmpty(keyword) || !text.contains(keyword)) continue;

            // A color array shorter than keywords leaves the later keywords uncolored instead of
            // throwing.
            if (keywordColors == null || keywordColors.length <= i) continue;

            // indexOf finds only the first match, so for "ab ab" and the keyword "ab" only the
            // range 0 to 2 is colored; overlapping keywords each add their own span.
            int start = text.indexOf(keyword);
            int end = start + keyword.length();
            if (end <= start || end > text.length()) continue;

            int color = keywordColors[i];
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }
}
