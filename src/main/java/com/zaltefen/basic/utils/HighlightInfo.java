/*
 * Plain holder that pairs a HighlightView with its selected and locked flags.
 */
package com.zaltefen.basic.utils;

import com.zaltefen.guess.views.HighlightView;

public class HighlightInfo {
    public HighlightView highlightView;
    public boolean selected;
    public boolean locked;
}
