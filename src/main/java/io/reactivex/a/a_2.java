/*
 * A Disposable whose dispose runs the subclass's a() at most once, tracked by an AtomicBoolean
 * that isDisposed reads. On the main looper a() runs inline; on any other thread it is wrapped in
 * a Runnable and passed to io.reactivex.a.b.a_2.a().a.
 */
package io.reactivex.a;

import android.os.Looper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class a_2 implements Disposable {
    private final AtomicBoolean a = new AtomicBoolean();

    protected abstract void a();

    @Override
    public final boolean isDisposed() {
        return this.a.get();
    }

    @Override
    public final void dispose() {
        // compareAndSet lets only the first of concurrent dispose calls proceed, and isDisposed
        // reports true before a() has run.
        if (this.a.compareAndSet(false, true)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                a();
            } else {
                // Run the disposal on the main thread
                io.reactivex.a.b.a_2.a().a(new Runnable() {
                    @Override
                    public void run() {
                        a_2.this.a();
                    }
                });
            }
        }
    }
}
