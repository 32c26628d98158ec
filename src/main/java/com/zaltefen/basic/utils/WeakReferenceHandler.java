/*
 * Handler base that holds its target weakly; getReferent returns null once the target has been
 * garbage collected.
 */
package com.zaltefen.basic.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {
    private WeakReference<T> reference;

    public WeakReferenceHandler(T referent) {
        reference = new WeakReference<T>(referent);
    }

    public T getReferent() {
        return reference.get();
    }
}
