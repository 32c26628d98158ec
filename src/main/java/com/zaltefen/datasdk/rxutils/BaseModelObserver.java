/*
 * Observer for responses wrapped in BaseModel: onNext unwraps the model and routes it by its code
 * to the matching RxCallback method, while subscribe, error and completion go through
 * BaseObserver. Success delivers the data plus an EntityBody of paging fields. Code 1 and any
 * unlisted code report failure, and code 2 logs the user out across the app before calling
 * onLoginInvalid.
 */
package com.zaltefen.datasdk.rxutils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zaltefen.common.AppContext;
import com.zaltefen.common.utils.AccountHelper;
import com.zaltefen.datasdk.model.BaseModel;

import io.reactivex.disposables.Disposable;

public abstract class BaseModelObserver<T> extends BaseObserver implements IBaseModelObserver<T> {

    public BaseModelObserver() {
    }

    public BaseModelObserver(InterfaceBase interfaceBase) {
        mInterfaceBase = interfaceBase;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i(TAG, "onSubscribe");
        onCallSubscribe(d);
    }

    @Override
    public void onNext(BaseModel<T> tBaseModel) {
        Log.i(TAG, "onNext");
        // The request has produced its item, so its disposable is dropped from the owner before
        // any callback runs.
        if (mInterfaceBase != null) {
            mInterfaceBase.removeDisposable(mDisposable);
        }
        // A null model is replaced by an empty one that carries the failure to the callback.
        if (tBaseModel == null) {
            tBaseModel = new BaseModel<>();
            tBaseModel.setCode(-1);
            tBaseModel.setMsg("请求出错，请重试");
            try {
                if (mTRxCallback != null) {
                    mTRxCallback.onFailure(tBaseModel.getMsg(), tBaseModel.getCode());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tBaseModel.getCode() == CODE_SUCCESS) { // 获取数据成功
            try {
                if (mTRxCallback != null) {
                    // endid, msg and pagesize are copied so the callback receives the paging
                    // fields alongside the data.
                    CallbackListener.EntityBody entityBody = new CallbackListener.EntityBody();
                    entityBody.setEndid(tBaseModel.getEndid());
                    entityBody.setMsg(tBaseModel.getMsg());
                    entityBody.setPageSize(tBaseModel.getPagesize());
                    mTRxCallback.onSuccess(tBaseModel.getDatas(), entityBody);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tBaseModel.getCode() == CODE_SERVERS_ERROR) { // 服务器异常
            try {
                if (mTRxCallback != null) {
                    mTRxCallback.onFailure(tBaseModel.getMsg(), tBaseModel.getCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tBaseModel.getCode() == CODE_TOKEN_INVALID_ERROR) {

            // An expired login triggers three steps before the callback: a broadcast with this
            // action, clearing the stored account, and a long toast.
            Intent intent = new Intent("com.zaltefen.guess.logoutorlogout");
            AppContext.getContext().sendBroadcast(intent);
            AccountHelper.clearAccount();
            Toast.makeText(AppContext.getContext(), "登录已过期", Toast.LENGTH_LONG).show();

            // Unlike the other branches this call is not inside a try block, so an exception from
            // onLoginInvalid propagates out of onNext.
            if (mTRxCallback != null) {
                mTRxCallback.onLoginInvalid(tBaseModel.getMsg(), tBaseModel.getCode());
            }
        } else {
            try {
                // Any other code is rewritten to CODE_UNKNOWN_ERROR before reporting, so a server
                // code such as 5 reaches onFailure as -1, still with the server's msg.
                tBaseModel.setCode(CODE_UNKNOWN_ERROR);
                if (mTRxCallback != null) {
                    mTRxCallback.onFailure(tBaseModel.getMsg(), tBaseModel.getCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onError(Throwable e) {
        // The message may be null; onCallError does the mapping to a code and the callback.
        Log.i(TAG, "onError:" + e.getMessage());
        onCallError(e);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
        onCallComplete();
    }
}
