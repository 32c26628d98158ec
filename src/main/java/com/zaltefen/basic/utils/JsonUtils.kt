/*
 * Wraps Gson with a new instance per call; fromJson returns null for null or empty text or a null
 * class, and toJson returns null for a null object.
 */
package com.zaltefen.basic.utils

import android.text.TextUtils
import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {

    fun <T> fromJson(json: String?, clazz: Class<T>?): T? {
        return if (TextUtils.isEmpty(json) || clazz == null) {
            null
        } else Gson().fromJson(json, clazz)
    }

    fun <T> fromJsonType(json: String?, type: Type?): T? {
        // No empty check here, unlike fromJson.
        return Gson().fromJson(json, type)
    }

    fun toJson(`object`: Any?): String? {
        return if (`object` == null) {
            null
        } else Gson().toJson(`object`)
    }

}
