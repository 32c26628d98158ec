/*
 * Observer for requests whose response item reaches the callback unwrapped. It reuses
 * BaseObserver's subscribe, error and completion handling, and in onNext passes the item straight
 * to onSuccess. The InterfaceBase given to the constructor gets the disposable on subscribe and
 * loses it on the first item, error or completion.
 */
package com.zaltefen.datasdk.rxutils;

import android.util.Log;

import io.reactivex.disposables.Disposable;

public abstract class BaseBodyObserver<T> extends BaseObserver implements IBaseBodyObserver<T> {

    public BaseBodyObserver() {
    }

    public BaseBodyObserver(InterfaceBase interfaceBase) {
        mInterfaceBase = interfaceBase;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i(TAG, "onSubscribe");
        onCallSubscribe(d);
    }

    @Override
    public void onNext(T entry) {
        Log.i(TAG, "onNext");
        if (mInterfaceBase != null) {
            mInterfaceBase.removeDisposable(mDisposable);
        }
        // An exception thrown by the callback is printed and swallowed, so it never reaches
        // RxJava.
        try {
            if (mTRxCallback != null) {
                // The raw item carries no metadata, so the callback gets an EntityBody with null
                // msg and endid and a pageSize of 0.
                mTRxCallback.onSuccess(entry, new CallbackListener.EntityBody());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        onCallError(e);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
        onCallComplete();
    }
}
