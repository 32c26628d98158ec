/*
 * Shared state and handling for the observers: the callback, the current Disposable, an optional
 * InterfaceBase that tracks live requests, and the result codes. Subclasses call onCallSubscribe
 * first, which runs onPreExecute and registers the disposable. onCallError or onCallComplete then
 * unregister it. setTRxCallback has to run before subscription, or onPreExecute is skipped.
 */
package com.zaltefen.datasdk.rxutils;

import android.accounts.NetworkErrorException;

import com.zaltefen.datasdk.model.BaseModel;

import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> {

    /**
     * 未知错误
     */
    public static final int CODE_UNKNOWN_ERROR = -1;
    /**
     * 网络异常
     */
    public static final int CODE_NETWORK_ERROR = -2;
    /**
     * 其他异常
     */
    public static final int CODE_OTHER_ERROR = -3;

    /**
     * 获取数据成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 服务器异常
     */
    public static final int CODE_SERVERS_ERROR = 1;
    /**
     * 登录失效
     */
    public static final int CODE_TOKEN_INVALID_ERROR = 2;

    protected static final String TAG = BaseBodyObserver.class.getSimpleName();
    /**
     * Null until setTRxCallback; every call through it is null-checked, so a missing callback
     * drops results without error.
     */
    protected RxCallback<T> mTRxCallback;
    protected Disposable mDisposable;
    /**
     * Optional owner; when null, disposables are tracked nowhere.
     */
    protected InterfaceBase mInterfaceBase;

    public void onCallSubscribe(Disposable d) {
        try {
            if (mTRxCallback != null) {
                mTRxCallback.onPreExecute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The disposable is stored even if onPreExecute throws, because every later removal passes
        // mDisposable.
        this.mDisposable = d;
        addDisposable();
    }

    private void addDisposable() {
        if (mInterfaceBase != null) {
            mInterfaceBase.addDisposable(mDisposable);
        }
    }

    public void onCallError(Throwable e) {
        if (mInterfaceBase != null) {
            mInterfaceBase.removeDisposable(mDisposable);
        }

        BaseModel tBaseModel = new BaseModel();
        // 获取异常返回信息
        try {
            // Connection, timeout, unknown-host and network exceptions all become
            // CODE_NETWORK_ERROR with a fixed message; anything else becomes CODE_OTHER_ERROR
            // carrying e.getMessage(), which may be null.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                tBaseModel.setCode(CODE_NETWORK_ERROR);
                tBaseModel.setMsg("网络连接失败，请检查网络设置");
                if (mTRxCallback != null) {
                    mTRxCallback.onFailure(tBaseModel.getMsg(), tBaseModel.getCode());
                }
            } else {
                tBaseModel.setCode(CODE_OTHER_ERROR);
                tBaseModel.setMsg(e.getMessage());
                if (mTRxCallback != null) {
                    mTRxCallback.onFailure(tBaseModel.getMsg(), tBaseModel.getCode());
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public void onCallComplete() {
        if (mInterfaceBase != null) {
            mInterfaceBase.removeDisposable(mDisposable);
        }
    }

    public void setTRxCallback(RxCallback<T> callback) {
        this.mTRxCallback = callback;
    }
}
