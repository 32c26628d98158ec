/*
 * Colors every literal occurrence of each keyword in a TextView's current text and can replace the
 * first occurrence of a tag with an image. The styled text is then set back on the view.
 * highlightKeywords uses the lightred color resource and no image.
 */
package com.zaltefen.basic.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.zaltefen.guess.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    public static void highlightKeywords(final TextView textView,
            final List<String> keywords) {
        highlightKeywordsAndImage(textView, keywords,
                textView.getContext().getResources()
                        .getColor(R.color.lightred), null, null);
    }

    public static void highlightKeywordsAndImage(final TextView textView,
            final List<String> keywords, int keyColor, Drawable image,
            String imageTag) {
        // 如果文本为空或关键词为空，则不做处理
        if (textView == null || keywords == null || keywords.size() <= 0) {
            return;
        }

        // toString drops any spans already on the text, so only the new spans remain.
        String text = textView.getText().toString();
        Spannable sp = new SpannableString(text);
        for (String key : keywords) {
            // Keywords are quoted, so characters such as . or * match literally, and overlapping
            // keywords each get their own span.
            Matcher matcher = compilePattern(key).matcher(text);
            while (matcher.find()) {
                sp.setSpan(new ForegroundColorSpan(keyColor), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
        if (image != null && !TextUtils.isEmpty(imageTag)) {
            // The bounds must be set for ImageSpan to draw, and only the first occurrence of
            // imageTag is replaced.
            image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
            int start = text.indexOf(imageTag);
            if (start >= 0) {
                sp.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), start,
                        start + imageTag.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        textView.setText(sp);
    }

    private static Pattern compilePattern(String key) {
        return Pattern.compile(Pattern.quote(key));
    }

}
