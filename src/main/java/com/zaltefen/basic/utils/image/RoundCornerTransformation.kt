/*
 * Rounds bitmap corners for Glide, with the radius fixed in pixels at construction, and makes
 * equal radii count as the same transformation for Glide's caches.
 */
package com.zaltefen.basic.utils.image

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation that rounds the corners of the bitmap; radius is in dp.
 */
class RoundCornerTransformation(context: Context?, radius: Int) : BitmapTransformation() {

    /**
     * Converts dp to px with rounding: radius 8 at density 2.75 gives 22 + 0.5, truncated to 22. A
     * null context falls back to the system density.
     */
    private val radiusPx: Int =
        (radius * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx)
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundCornerTransformation && other.radiusPx == radiusPx
    }

    override fun hashCode(): Int {
        return ID.hashCode() * 31 + radiusPx
    }

    /**
     * The key is the class id followed by the radius as four big-endian bytes, so cached results
     * differ by radius.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array())
    }

    companion object {
        private const val ID = "com.zaltefen.basic.utils.image.RoundCornerTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
