/*
 * Abstract Retrofit callback for responses wrapped in BaseModel; subclasses implement both
 * handlers.
 */
package com.zaltefen.datasdk.callback;

import com.zaltefen.datasdk.model.BaseModel;

import retrofit2.Callback;

public abstract class BaseCallBack<T> implements Callback<BaseModel<T>> {
}
