/*
 * Callback base with empty onPreExecute and onLoginInvalid, so callers need to implement only
 * onSuccess and onFailure.
 */
package com.zaltefen.datasdk.rxutils;

public abstract class RxCallback<T> implements CallbackListener<T> {
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onLoginInvalid(String msg, int errorCode) {

    }

}
