/*
 * Loads withdrawal tiers, submits cash-out requests and fetches per-amount messages through
 * RpcExecutor, publishing each result on its own PublishSubject. Views subscribe through the
 * hide()-wrapped observables and bind items for the tier list. The subjects replay nothing, so an
 * observer must subscribe before a request completes to see its result. With refresh false,
 * loadWithdraw rebuilds items; with refresh true it only emits the response.
 */
package com.zaltefen.guess.fragment.viewmodel

import com.ixdatia.android.arch.data.MutableObservableList
import com.ixdatia.android.arch.viewmodel.BaseViewModel
import com.zaltefen.basic.rpc.RpcExecutor
import com.zaltefen.datasdk.model.BaseModel
import com.zaltefen.datasdk.model.WithDraw
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.app.BaseActivity
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class WithdrawViewModel : BaseViewModel() {
    /**
     * Bound tier list; only loadWithdraw with refresh false changes its contents.
     */
    val items = MutableObservableList<WithDrawItem>()
    private val withdrawSubject = PublishSubject.create<WithDraw>()
    private val postCashSubject = PublishSubject.create<BaseModel<Any>>()
    private val cashMsgSubject = PublishSubject.create<WithDraw>()

    fun withdrawObservable(): Observable<WithDraw> {
        // hide() hands out a read-only view, so callers cannot push values into the subject.
        return withdrawSubject.hide()
    }

    fun postCashObservable(): Observable<BaseModel<Any>> {
        return postCashSubject.hide()
    }

    fun cashMsgObservable(): Observable<WithDraw> {
        return cashMsgSubject.hide()
    }

    fun loadWithdraw(activity: BaseActivity, refresh: Boolean = false) {
        RpcExecutor
            .enqueue(activity, RxHelper.apiService().cash, object : RxCallback<WithDraw>() {
                override fun onSuccess(data: WithDraw?, entryBody: CallbackListener.EntityBody?) {
                    if (data == null) {
                        return
                    }
                    if (refresh) {
                        withdrawSubject.onNext(data)
                    } else {
                        // Cleared first so a reload replaces the old tiers instead of appending to
                        // them.
                        items.clear()
                        // 第一档状态不为1时默认选中第一档
                        if (data.cash_range?.getOrNull(0)?.status != 1) {
                            // With a null or empty cash_range, getOrNull yields null, the status
                            // check passes, and the safe call skips this assignment.
                            data.cash_range?.getOrNull(0)?.isSelect = true
                        }
                        data.cash_range?.let {
                            items.addAll(it)
                        }
                        // Emitted once the tiers are in, so observers find the highlighted one.
                        withdrawSubject.onNext(data)
                    }
                }

                // Failures emit nothing, so withdrawObservable subscribers receive no value for
                // this request.
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                }
            })
    }

    fun resetItems() {
        items.notifyReset()
    }


    fun submitCash(activity: BaseActivity, fen_cash: String) {
        RpcExecutor
            .enqueue(activity, RxHelper.apiService().postCash(fen_cash), object : RxCallback<Any>() {
                override fun onSuccess(data: Any?, entryBody: CallbackListener.EntityBody?) {
                    // A null body emits nothing, so subscribers hear of neither success nor
                    // failure in that case.
                    if (data == null) {
                        return
                    }
                    // Success carries the fixed message and the response as datas but sets no
                    // code, while failures below carry the server's message and errorCode.
                    val model = BaseModel<Any>()
                    model.datas = data
                    model.msg = "提现成功"
                    postCashSubject.onNext(model)
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    val model = BaseModel<Any>()
                    model.msg = errorMsg
                    model.code = errorCode
                    postCashSubject.onNext(model)
                }
            })
    }

    fun loadCashMsg(activity: BaseActivity, fen_cash: String) {
        RpcExecutor
            .enqueue(activity, RxHelper.apiService().getCashMsg(fen_cash), object : RxCallback<WithDraw>() {
                override fun onSuccess(data: WithDraw?, entryBody: CallbackListener.EntityBody?) {
                    if (data != null) {
                        cashMsgSubject.onNext(data)
                    } else {
                        // A null body and a failure both emit the same placeholder WithDraw of
                        // zeros and empty text, so subscribers get a value on either path.
                        cashMsgSubject.onNext(WithDraw(0, 0, null, null, "", 0))
                    }
                }

                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    cashMsgSubject.onNext(WithDraw(0, 0, null, null, "", 0))
                }
            })
    }

}
