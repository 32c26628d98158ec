/*
 * Hands the BaseModel-wrapped observable, the optional InterfaceBase host and the callback
 * straight to the RxHelper singleton's enqueue, adding nothing itself.
 */
package com.zaltefen.basic.rpc

import com.zaltefen.datasdk.model.BaseModel
import com.zaltefen.datasdk.rxutils.InterfaceBase
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import io.reactivex.Observable

object RpcExecutor {

    fun <T> enqueue(activity: InterfaceBase?, observable: Observable<BaseModel<T>?>, rxCallback: RxCallback<T>) {
        RxHelper.getInstance().enqueue(activity, observable, rxCallback)
    }

}
