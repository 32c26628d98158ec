/*
 * Owner of in-flight requests: observers add their Disposable on subscribe and remove it on item,
 * error or completion.
 */
package com.zaltefen.datasdk.rxutils;

import io.reactivex.disposables.Disposable;

public interface InterfaceBase {
    void dispose();

    void addDisposable(Disposable disposable);

    void removeDisposable(Disposable disposable);
}
