/*
 * A process-wide event bus: post pushes any object into one serialized PublishProcessor, and
 * observeType filters that stream to one class.
 */
package com.zaltefen.basic.utils.rxutils

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * RxJava2.x  普通的事件总线
 */
class RxFlowableBus private constructor() {

    private val mBus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    fun post(obj: Any) {
        mBus.onNext(obj)
    }


    /**
     * Subscribers see only events posted after they subscribe; nothing is replayed.
     */
    fun <T> observeType(tClass: Class<T>): Flowable<T> {
        return mBus.ofType(tClass)
    }


    companion object {

        private val BUS: RxFlowableBus by lazy { RxFlowableBus() }

        @JvmStatic
        val instance: RxFlowableBus
            get() = BUS
    }
}
