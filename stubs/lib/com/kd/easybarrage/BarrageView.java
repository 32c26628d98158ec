package com.kd.easybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Stand-in for EasyBarrage's BarrageView (com.kd.easybarrage, not served by any registry). Only
 * the member the app calls: addBarrage puts the barrage's view on a free line and moves it from
 * the right edge to past the left edge, then removes it. The view is split into lines as high as
 * a barrage; a line is free once its last barrage has fully come in. When no line is free (or the
 * view has no size yet) the barrage is refused and addBarrage returns false.
 */
public class BarrageView extends FrameLayout {

    /** Speed of a barrage, in dp per second. */
    private static final float SPEED_DP = 80f;
    /** Space kept after the last barrage of a line before the next one may enter, in dp. */
    private static final float GAP_DP = 20f;

    private View[] lineTails = new View[0];

    public BarrageView(Context context) {
        super(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addBarrage(Barrage barrage) {
        final View view = barrage.view;
        int width = getWidth();
        if (view == null || width == 0 || getHeight() == 0) {
            return false;
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int lineHeight = Math.max(1, view.getMeasuredHeight());
        int lines = Math.max(1, getHeight() / lineHeight);
        if (lineTails.length != lines) {
            View[] resized = new View[lines];
            System.arraycopy(lineTails, 0, resized, 0, Math.min(lines, lineTails.length));
            lineTails = resized;
        }
        float density = getResources().getDisplayMetrics().density;
        int line = -1;
        for (int i = 0; i < lines; i++) {
            View tail = lineTails[i];
            if (tail == null || tail.getParent() != this
                    || tail.getX() + tail.getWidth() + GAP_DP * density <= width) {
                line = i;
                break;
            }
        }
        if (line < 0) {
            return false;
        }
        final int freeLine = line;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        params.topMargin = line * lineHeight;
        addView(view, params);
        lineTails[line] = view;
        int viewWidth = view.getMeasuredWidth();
        view.setTranslationX(width);
        long duration = (long) ((width + viewWidth) / (SPEED_DP * density) * 1000);
        view.animate().translationX(-viewWidth).setDuration(duration)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                        if (freeLine < lineTails.length && lineTails[freeLine] == view) {
                            lineTails[freeLine] = null;
                        }
                    }
                });
        return true;
    }
}
