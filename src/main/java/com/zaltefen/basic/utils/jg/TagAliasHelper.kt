package com.zaltefen.basic.utils.jg

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage

/**
 * Receives the results of JPush tag, alias and mobile-number operations (forwarded by
 * DDJPushMessageReceiver). The app starts no such operation itself, so the results are only logged.
 */
class TagAliasHelper private constructor() {

    companion object {
        private const val TAG = "TagAliasHelper"
        /**
         * Created eagerly, so getInstance always returns this same object.
         */
        private val instance = TagAliasHelper()

        @JvmStatic
        fun getInstance(): TagAliasHelper = instance
    }

    fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // Logged through the message's toString; a null message prints as "null".
        Log.i(TAG, "tag operation result: $jPushMessage")
    }

    fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.i(TAG, "check tag operation result: $jPushMessage")
    }

    fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.i(TAG, "alias operation result: $jPushMessage")
    }

    fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.i(TAG, "mobile number operation result: $jPushMessage")
    }
}
