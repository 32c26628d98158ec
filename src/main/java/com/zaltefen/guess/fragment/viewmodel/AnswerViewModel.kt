/*
 * Loads the current question and submits the chosen answer, pushing both results to the UI through
 * Rx streams. A successful load refills the shared answers list before the Home is emitted, so a
 * subscriber that reads answers on that emission sees the new options. A submission ends in one
 * emission on submitObservable: either the server's response, or a placeholder with observeState
 * false. Both streams are PublishSubjects, so a subscriber must be attached before the call to
 * receive its result.
 */
package com.zaltefen.guess.fragment.viewmodel

import com.minlu.toast.ToastUtils
import com.ixdatia.android.arch.data.MutableObservableList
import com.ixdatia.android.arch.viewmodel.BaseViewModel
import com.zaltefen.basic.rpc.RpcExecutor
import com.zaltefen.basic.utils.Logger
import com.zaltefen.datasdk.model.Answer
import com.zaltefen.datasdk.model.AnswerResponse
import com.zaltefen.datasdk.model.Home
import com.zaltefen.datasdk.rxutils.CallbackListener
import com.zaltefen.datasdk.rxutils.RxCallback
import com.zaltefen.datasdk.rxutils.RxHelper
import com.zaltefen.guess.app.BaseActivity
import io.reactivex.Observable

class AnswerViewModel : BaseViewModel() {

    private val questionSubject = io.reactivex.subjects.PublishSubject.create<Home>()

    private val submitAnswerSubject = io.reactivex.subjects.PublishSubject.create<AnswerResponse>()

    /**
     * hide() exposes only the Observable side, so callers cannot push values into the stream.
     */
    val homeObservable: Observable<Home>
        get() = questionSubject.hide()

    val submitObservable: Observable<AnswerResponse>
        get() = submitAnswerSubject.hide()

    /**
     * Replaced as a whole on each successful load that carries an answer list, and kept unchanged
     * otherwise.
     */
    val answers = MutableObservableList<Answer>()

    fun loadQuestion(activity: BaseActivity) {
        RpcExecutor.enqueue(activity, RxHelper.apiService().question, object : RxCallback<Home>() {
            // Failures are only logged. homeObservable emits nothing, so the UI gets no signal
            // that the load failed.
            override fun onFailure(errorMsg: String?, errorCode: Int) {
                Logger.debug("errorMsg:"+errorMsg)
            }

            override fun onSuccess(result: Home?, entityBody: CallbackListener.EntityBody?) {
                handleHome(result, entityBody)
            }

            private fun handleHome(result: Home?, entityBody: CallbackListener.EntityBody?) {
                // A null result is dropped. A Home without music or answer_list is still emitted,
                // but the previous answers stay in place.
                result?.let {
                    it.music?.let {
                        it.answer_list?.let {
                            answers.clear()
                            answers.addAll(it)
                        }
                    }
                    questionSubject.onNext(result)
                }
            }
        })
    }

    // 提交答案
    fun submitAnswer(activity: BaseActivity, questionId: String?, answerId: Int) {
        // answerId is a zero-based choice index sent as one-based text; for example, 0 is sent as
        // "1".
        RxHelper.getInstance().enqueue(
                activity,
                RxHelper.apiService().submitAnswer(questionId, (answerId + 1).toString()),
                object : RxCallback<AnswerResponse>() {
                    override fun onFailure(errorMsg: String, errorCode: Int) {
                        Logger.debug("errorMsg:" + errorMsg)
                        // 失败时
                        ToastUtils.show(errorMsg)
                        // After the error is toasted, this placeholder with observeState false
                        // tells subscribers that the submit failed.
                        var response: AnswerResponse = AnswerResponse()
                        response.observeState = false
                        submitAnswerSubject.onNext(response)
                    }

                    override fun onSuccess(result: AnswerResponse?, entityBody: CallbackListener.EntityBody?) {
                        handleResponse(result, entityBody)
                    }

                    private fun handleResponse(result: AnswerResponse?, entityBody: CallbackListener.EntityBody?) {
                        // A null success body is treated like a failure, so subscribers still
                        // receive exactly one result.
                        if (result == null) {
                            var response: AnswerResponse = AnswerResponse()
                            response.observeState = false
                            submitAnswerSubject.onNext(response)
                        } else {
                            submitAnswerSubject.onNext(result)
                        }
                    }
                })
    }

}
