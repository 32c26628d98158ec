package com.zaltefen.guess.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that appends one, two or three cycling dots to a text every 500 ms until
 * showStaticText is called or the view leaves its window.
 */
public class WaitingTextView extends TextView {
    String text;
    int dotPhase = 1;
    private WaitingHandler handler;

    public WaitingTextView(Context context) {
        super(context);

        initHandler();
    }

    public WaitingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that constructs the view.
        handler = new WaitingHandler();
    }

    public void startWaiting(String text) {
        this.text = text;

        // Pending ticks are dropped first so that repeated calls never run two dot loops at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(0);
    }

    public void showStaticText(String text) {

        // Removing the messages stops the self-rescheduling loop before the fixed text is set.
        handler.removeCallbacksAndMessages(null);
        setText(text);

    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop ends with the view, so the handler no longer holds it and its screen.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    class WaitingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            // dotPhase cycles 1, 2, 3 to one, two and three dots, then resets to 1.
            if (dotPhase % 3 == 1) {
                setText(text + ".");
                dotPhase++;
            } else if (dotPhase % 3 == 2) {
                setText(text + "..");
                dotPhase++;
            } else {
                setText(text + "...");
                dotPhase = 1;
            }

            // Each tick schedules the next one with the same what, so the loop runs until its
            // callbacks are removed.
            sendEmptyMessageDelayed(what, 500);
        }
    }
}
