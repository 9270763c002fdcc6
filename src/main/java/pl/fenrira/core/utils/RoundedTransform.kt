/*
 * Glide bitmap transformation that rounds the corners by a fixed pixel radius, whatever output
 * size is requested.
 */
package pl.fenrira.core.utils

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the image corners by radius pixels.
 */
class RoundedTransform(private val radius: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is part of the disk cache key, so images rounded with different radii are
        // cached apart.
        messageDigest.update("RoundedTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is RoundedTransform && other.radius == radius

    /**
     * Matches equals: equal radii give equal hashes, e.g. radius 8 gives 255.
     */
    override fun hashCode() = 31 * radius + 7
}
