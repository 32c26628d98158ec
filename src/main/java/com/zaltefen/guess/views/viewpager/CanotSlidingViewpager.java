/*
 * A ViewPager that can refuse horizontal drags in one direction, or every drag, by filtering touch
 * events before its own paging logic sees them. Both onInterceptTouchEvent and onTouchEvent ask
 * isSwipeAllowed, which records the x of each ACTION_DOWN in touchDownX and measures every later
 * ACTION_MOVE against it. setAllowedSwipeDirection can change the rule at any time.
 */
package com.zaltefen.guess.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CanotSlidingViewpager extends ViewPager {
    /**
     * X of the most recent ACTION_DOWN; a MOVE seen before any DOWN measures from the default 0.
     */
    private float touchDownX;

    /**
     * Set the allowed swipe direction
     */
    private SwipeDirection allowedDirection = SwipeDirection.right;

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isSwipeAllowed(ev)) {
            return super.onTouchEvent(ev);
        }
        // Returning false without calling super leaves the pager unscrolled by this event.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isSwipeAllowed(ev)) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * Determine whether the right and left sliding controls
     */
    private boolean isSwipeAllowed(MotionEvent event) {
        if (allowedDirection == SwipeDirection.all) {
            return true;
        }
        if (allowedDirection == SwipeDirection.none) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                float x = event.getX();
                float xDistance = x - touchDownX;
                Log.i("CanotSlidingViewpager", "IsSwipeAllowed: " + xDistance);
                // Example with the default right: down at x=100 and a move to x=130 give 30, so
                // the move is refused; a move to x=70 gives -30 and goes to the pager.
                if ((xDistance > 0 && allowedDirection == SwipeDirection.right) ||
                        (xDistance < 0 && allowedDirection == SwipeDirection.left)) {
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // UP, CANCEL and all other actions pass through, as do moves in the permitted direction or
        // with zero distance.
        return true;
    }

    /**
     * Set the direction of the operation of the left and right slide
     */
    public void setAllowedSwipeDirection(SwipeDirection direction) {
        allowedDirection = direction;
    }
}
