/*
 * Fetches an image over HTTP on a background thread, decodes it into a bitmap, and hands that
 * bitmap to the main thread to set on the ImageView. The nested Async object supplies both
 * executors. A malformed URL or an I/O error is printed and leaves the view unchanged.
 */
package com.zalbetia.togetherad.core.custom.flow

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class DefaultImageLoader : AdImageLoader {
  override fun loadImage(
    context: Context,
    imageView: ImageView,
    imgUrl: String
  ) {
    // The network read and the decoding stay off the main thread; the cached pool reuses idle
    // threads for later loads.
    Async.cache.execute {
      try {
        val url = URL(imgUrl)
        val connection =
          url.openConnection() as HttpURLConnection
        try {
          val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
          // Views may only be changed on the main thread, so the result is posted through the
          // main-looper Handler.
          Async.main.execute { imageView.setImageBitmap(bitmap) }
        } finally {
          connection.disconnect()
        }
      }catch (e: MalformedURLException){
        e.printStackTrace()
      }catch (e: IOException){
        e.printStackTrace()
      }
    }
  }

  // Background pool for downloads and a main-thread executor for view updates
  internal object Async {
    internal val cache: Executor = Executors.newCachedThreadPool()
    private val HANDLER = Handler(Looper.getMainLooper())
    internal val main: Executor = Executor { HANDLER.post(it) }
  }
}
