/*
 * Fetches the leaderboard and refills the tops list that the screen observes. The player's own
 * entry is emitted separately on topInfoObservable, a PublishSubject that does not replay to late
 * subscribers.
 */
package com.zaltefen.guess.fragment.viewmodel

import com.ixdatia.android.arch.data.MutableObservableList
import com.ixdatia.android.arch.viewmodel.BaseViewModel
import com.zaltefen.basic.rpc.RpcExecutor
import com.zaltefen.datasdk.model.TopInfo
import com.zaltefen.datasdk.model.TopList
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.app.BaseActivity
import io.reactivex.Observable

class TopListViewModel : BaseViewModel() {

    private val topInfoSubject = io.reactivex.subjects.PublishSubject.create<TopInfo>()

    val topInfoObservable: Observable<TopInfo>
        get() = topInfoSubject.hide()

    val tops = MutableObservableList<TopInfo>()
    // 请求排行榜数据
    fun loadRankList(activity: BaseActivity) {
        RpcExecutor.enqueue(activity, RxHelper.apiService().rankList, object : RxCallback<TopList>() {
            // Failures are ignored, so tops and the stream keep their previous state.
            override fun onFailure(errorMsg: String?, errorCode: Int) {
            }

            override fun onSuccess(result: TopList?, entityBody: CallbackListener.EntityBody?) {
                handleList(result, entityBody)
            }

            private fun handleList(result: TopList?, entityBody: CallbackListener.EntityBody?) {
                // A null result leaves tops untouched. Otherwise tops is cleared even when the
                // response has no list, so in that case it ends up empty.
                result?.let {
                    tops.clear()
                    it.tops?.let {
                        tops.addAll(it)
                    }

                    // Emits only when my_top is present, and only to subscribers already attached.
                    it.my_top?.let {
                        topInfoSubject.onNext(it)
                    }

                }
            }
        })
    }
}
