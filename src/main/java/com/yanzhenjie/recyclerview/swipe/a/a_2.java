/*
 * Item touch helper built around one new b instance; q holds that same callback, cast back from
 * getCallback, and every public method forwards its argument to it unchanged.
 */
package com.yanzhenjie.recyclerview.swipe.a;

import androidx.recyclerview.widget.CompatItemTouchHelper;

public class a_2 extends CompatItemTouchHelper {

    private b q;

    public a_2() {
        this(new b());
    }

    private a_2(b callback) {
        super(callback);
        this.q = (b) getCallback();
    }

    public void a(c actionListener) {
        q.a(actionListener);
    }

    public void a(d swipeListener) {
        q.a(swipeListener);
    }

    public void a(boolean isEnable) {
        q.a(isEnable);
    }

    public void b(boolean isEnable) {
        q.b(isEnable);
    }

    public void a(e dragListener) {
        q.a(dragListener);
    }
}
