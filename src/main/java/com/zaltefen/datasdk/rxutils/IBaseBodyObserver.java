/*
 * Marker type tying a body observer to an RxJava Observer of the raw item type T.
 */
package com.zaltefen.datasdk.rxutils;

import io.reactivex.Observer;

public interface IBaseBodyObserver<T> extends Observer<T> {
}
