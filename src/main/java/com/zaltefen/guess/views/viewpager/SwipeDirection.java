/*
 * Drag rules for CanotSlidingViewpager: all, none, or one refused direction.
 */
package com.zaltefen.guess.views.viewpager;

public enum SwipeDirection {
    all, left, right, none
}
