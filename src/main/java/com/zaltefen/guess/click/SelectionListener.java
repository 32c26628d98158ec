package com.zaltefen.guess.click;

/**
 * Reports either a chosen position or that the choice was closed without one.
 */
public interface SelectionListener {
    void onSelected(int position);
    void onDismiss();
}
