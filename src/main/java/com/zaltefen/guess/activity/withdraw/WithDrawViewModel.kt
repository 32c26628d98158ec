/*
 * Loads the withdrawal history for one screen and reports when there is nothing to show.
 * loadWithdrawList sends the cash-list request through RpcExecutor with the given activity.
 * Success hands the result to handleResult, which refills withdrawItems. Failure, or an empty
 * reply, pushes 1 into a BehaviorSubject that the view reads through observeEmpty.
 */
package com.zaltefen.guess.activity.withdraw

import com.ixdatia.android.arch.data.MutableObservableList
import com.ixdatia.android.arch.viewmodel.BaseViewModel
import com.zaltefen.basic.rpc.RpcExecutor
import com.zaltefen.datasdk.model.WithDraw
import com.zaltefen.datasdk.model.WithDrawItem
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.app.BaseActivity

import io.reactivex.Observable

/**
 *
 * Description: 提现
 *
 */
class WithDrawViewModel : BaseViewModel() {

    val withdrawItems = MutableObservableList<WithDrawItem>()

    /**
     * 返回列表为空
     */
    private val emptySubject: io.reactivex.subjects.BehaviorSubject<Int> = io.reactivex.subjects.BehaviorSubject.create()

    /**
     * hide() exposes the subject as a plain Observable, so callers cannot emit into it. Because it
     * is a BehaviorSubject, a subscriber that arrives late still receives the last 1.
     */
    fun observeEmpty(): Observable<Int> {
        return emptySubject.hide()
    }

    /**
     * 加载提现列表
     */
    fun loadWithdrawList(activity: BaseActivity) {
        RpcExecutor.enqueue(
            activity, RxHelper.apiService().cashList, object : RxCallback<WithDraw>() {
                override fun onFailure(errorMsg: String?, errorCode: Int) {
                    emptySubject.onNext(1)
                }

                // A failed request leaves the current list unchanged and shows the empty placeholder.
                override fun onSuccess(result: WithDraw?, body: CallbackListener.EntityBody?) {
                    // Both arguments may be null, and handleResult never reads body.
                    handleResult(result, body)
                }

            }
        )
    }

    private fun handleResult(result: WithDraw?, body: CallbackListener.EntityBody?) {
        // A null result changes nothing: the old rows stay and no empty signal is sent.
        result?.let {
            // The list is cleared before the empty check, so an empty reply also removes the rows
            // shown before.
            this.withdrawItems.clear()

            // Only a non-null empty list signals empty. A null list leaves withdrawItems cleared
            // and sends no signal.
            if (it.list != null && it.list!!.isEmpty()) {
                emptySubject.onNext(1)     //返回为空
            } else {
                it.list?.let { this.withdrawItems.addAll(it) }
            }
        }
    }

}
