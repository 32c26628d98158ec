/*
 * Marker type for observers that receive each response wrapped in BaseModel<T>.
 */
package com.zaltefen.datasdk.rxutils;

import com.zaltefen.datasdk.model.BaseModel;

import io.reactivex.Observer;

public interface IBaseModelObserver<T> extends Observer<BaseModel<T>> {
}
