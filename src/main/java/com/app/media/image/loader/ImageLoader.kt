/*
 * Static entry points that create an ImageLoaderBuilder and start it with a URL, a bitmap URL or a
 * resource id. The caller then chains options and a target on the returned builder.
 */
package com.app.media.image.loader

import android.app.Activity
import android.content.Context

/**
 * 图片请求构造类
 */
object ImageLoader {

    /**
     * 构造ImageLoaderBuilder
     *
     * @param activity 使用into的时候或者设置资源时，需要保持生命周期，避免内存泄漏
     * 非Activity等相关时，请传递null
     */
    @JvmStatic
    fun load(activity: Activity?, url: String?): ImageLoaderBuilder {
        return ImageLoaderBuilder(activity).loadUrl(url)
    }

    /**
     * 构造ImageLoaderBuilder
     *
     * @param context 如果使用的上下文为Activity类型，将检测该activity生命周期，避免内存泄漏
     */
    @JvmStatic
    fun load(context: Context?, url: String?): ImageLoaderBuilder {
        // Lets the builder look for an activity behind the context, falling back to the
        // application context when none is found.
        return ImageLoaderBuilder(context).loadUrl(url)
    }

    @JvmStatic
    fun loadBitmap(context: Context?, url: String?): ImageLoaderBuilder {
        return ImageLoaderBuilder(context).loadBitmapUrl(url)
    }

    @JvmStatic
    fun loadResource(context: Context?, resourceId: Int?): ImageLoaderBuilder {
        return ImageLoaderBuilder(context).loadResourceId(resourceId)
    }
}
