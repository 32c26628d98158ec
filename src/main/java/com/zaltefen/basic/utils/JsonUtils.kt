package com.zaltefen.basic.utils

import android.text.TextUtils
import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {

    fun <T> fromJson2(json: String?, clazz: Class<T>?): T? {
        // Empty JSON or a null class yields null instead of a Gson error.
        return if (TextUtils.isEmpty(json) || clazz == null) {
            null
        } else Gson().fromJson(json, clazz)
    }

    fun <T> fromJsonType(json: String?, type: Type?): T? {
        // No empty check here, unlike fromJson2.
        return Gson().fromJson(json, type)
    }

    fun toJson2(`object`: Any?): String? {
        // Null maps to null rather than Gson's "null" text.
        return if (`object` == null) {
            null
        } else Gson().toJson(`object`)
    }

}
