/*
 * Glide bitmap transformation that crops each image to a circle sized to the requested output.
 * Every instance counts as equal and writes the same fixed cache key, so Glide treats all of them
 * as one transformation in its caches.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops the image to a circle.
 */
class CircleTransformation(context: Context) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("CircleTransformation".toByteArray())
    }

    override fun equals(other: Any?) = other is CircleTransformation

    override fun hashCode() = "CircleTransformation".hashCode()
}
