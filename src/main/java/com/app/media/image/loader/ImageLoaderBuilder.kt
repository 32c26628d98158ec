/*
 * Wraps a Glide request. A constructor picks the RequestManager, bound to a live activity or else
 * to the application context. One load call then creates either a drawable or a bitmap request
 * and, for URLs, attaches a listener. Rounded corners collect in a RequestOptions that is applied
 * only when into or intoBitmap runs, so option calls must come before the target call. When the
 * activity is already finished no manager is created, so every request stays null and the target
 * calls return without loading anything.
 */
package com.app.media.image.loader

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zaltefen.basic.utils.ActivityUtils
import com.zaltefen.basic.utils.Logger
import com.zaltefen.basic.utils.image.RoundCornerTransformation
import com.zaltefen.guess.app.GlobalApplication

/**
 * 请求构造
 */

class ImageLoaderBuilder {
    private var requestManager: RequestManager? = null//为了生命周期管理
    private var drawableRequest: RequestBuilder<Drawable>? = null//请求实体
    private var bitmapRequest: RequestBuilder<Bitmap>? = null//请求实体
    private var requestOptions: RequestOptions? = null//请求配置
    private var activity: Activity? = null//为了生命周期管理

    /**
     * 构造ImageLoaderBuilder
     *
     * @param activity 使用into的时候或者设置资源时，需要保持生命周期，避免内存泄漏
     * 非Activity等相关时，请传递null
     */
    constructor(activity: Activity?) {
        // A null activity ties the request to the application context, so it does not follow any
        // screen's lifecycle; a finished activity leaves requestManager null.
        if (activity != null) {
            this.activity = activity
            if (ActivityUtils.isActivityAlive(this.activity)) {
                requestManager = Glide.with(activity)
            } else {
                Logger.info(TAG, "activity is finish")
            }
        } else {
            requestManager = Glide.with(GlobalApplication.getAppContext())
        }
    }

    /**
     * 构造ImageLoaderBuilder
     *
     * @param context 如果使用的上下文为Activity类型，将检测该activity生命周期，避免内存泄漏
     */
    constructor(context: Context?) {
        if (context != null) {
            // When findActivity returns null, the request binds to the application context, as it
            // does for a null context.
            activity = ActivityUtils.findActivity(context)
            if (activity != null) {
                if (ActivityUtils.isActivityAlive(activity)) {
                    requestManager = Glide.with(activity!!)
                } else {
                    Logger.info(TAG, "activity is finish")
                }
            } else {
                requestManager = Glide.with(GlobalApplication.getAppContext())
            }
        } else {
            requestManager = Glide.with(GlobalApplication.getAppContext())
        }
    }


    /**
     * 设置图片地址
     *
     * @param url 图片链接
     */
    fun loadUrl(url: String?): ImageLoaderBuilder {
        // A null requestManager leaves drawableRequest null, and setDrawableListener then adds
        // nothing.
        drawableRequest = requestManager?.load(url)
        setDrawableListener(url)
        return this
    }

    /**
     * 设置图片地址
     *
     * @param url 图片链接
     */
    fun loadBitmapUrl(url: String?): ImageLoaderBuilder {
        // The bitmap request is consumed only by intoBitmap; into checks only drawableRequest and
        // returns early.
        bitmapRequest = requestManager?.asBitmap()?.load(url)
        setBitmapListener(url)
        return this
    }

    fun loadResourceId(resourceId: Int?): ImageLoaderBuilder {
        // Unlike the URL loads, resource loads get no listener.
        drawableRequest = requestManager?.load(resourceId)
        return this
    }

    fun into(view: ImageView?) {
        // Without a drawable request (no manager, or only a bitmap load) nothing starts; with a
        // null view the options are applied but no load begins.
        if (drawableRequest == null) {
            return
        }
        applyOptions()
        if (view != null)
            drawableRequest?.into(view)
    }

    fun intoBitmap(listener: OnBitmapReadyListener?, width: Int, height: Int): ImageLoaderBuilder {
        if (bitmapRequest == null) {
            return this
        }
        applyOptions()
        // targetWidth and targetHeight go to SimpleTarget, which fixes the size Glide loads the
        // bitmap at; the listener then receives it.
        bitmapRequest?.into(BitmapTarget(listener, width, height, width, height))
        return this
    }

    fun roundCorners(radius: Int): ImageLoaderBuilder {
        // Created on first use and reused by later option calls.
        if (requestOptions == null) {
            requestOptions = RequestOptions()
        }
        // A finished or absent activity makes the transformation use the application context
        // instead.
        if (ActivityUtils.isActivityAlive(activity)) {
            requestOptions?.transform(RoundCornerTransformation(activity, radius))
        } else {
            requestOptions?.transform(RoundCornerTransformation(GlobalApplication.getAppContext(), radius))
        }
        return this
    }

    private fun applyOptions() {
        if (requestOptions == null) {
            return
        }
        // Options go to whichever request exists; when both are null nothing happens.
        requestOptions?.let { drawableRequest?.apply(it) }
        requestOptions?.let { bitmapRequest?.apply(it) }
    }

    private fun setDrawableListener(url: String?): ImageLoaderBuilder {
        if (drawableRequest == null) {
            return this
        }
        drawableRequest?.listener(createDrawableListener(url))
        return this
    }

    private fun setBitmapListener(url: String?): ImageLoaderBuilder {
        if (bitmapRequest == null) {
            return this
        }
        bitmapRequest?.listener(createBitmapListener(url))
        return this
    }

    /**
     * 创建图层监听
     */
    private fun createBitmapListener(url: String?): RequestListener<Bitmap> {
        return BitmapRequestListener(url)
    }

    /**
     * 创建图层监听
     */
    private fun createDrawableListener(url: String?): RequestListener<Drawable> {
        return DrawableRequestListener(url)
    }

    /**
     * 加载bitmap图层监听
     */
    private class BitmapRequestListener internal constructor(private val url: String?) :
        RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            //url加载错误
            if (TextUtils.isEmpty(url)) {

            }
            // Returning false lets Glide continue its normal handling, so the target still
            // receives the failure.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide pass the bitmap on to the target.
            return false
        }
    }


    /**
     * 加载drawable图层监听
     */
    private class DrawableRequestListener internal constructor(private val url: String?) :
        RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            //url加载错误
            if (TextUtils.isEmpty(url)) {

            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets the drawable reach the ImageView as usual.
            return false
        }
    }

    /**
     * intoBitmap passes the same width and height to both the stored fields and the SimpleTarget
     * size.
     */
    private class BitmapTarget(
        val listener: OnBitmapReadyListener?,
        val width: Int,
        val height: Int,
        targetWidth: Int,
        targetHeight: Int
    ) :
        SimpleTarget<Bitmap>(targetWidth, targetHeight) {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            listener?.onBitmapReady(resource)
        }

        /** A picture that fails to load reaches the listener as null. */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            listener?.onBitmapReady(null)
        }

    }

    /**
     * Implemented by callers of intoBitmap to receive the loaded bitmap.
     */
    interface OnBitmapReadyListener {

        fun onBitmapReady(bitmap: Bitmap?)
    }

    companion object {
        private var TAG = "ImageLoaderBuilder"
    }
}
