/*
 * A Glide transformation that blurs an image cheaply. It first draws the source onto a bitmap
 * shrunk by sampling, then blurs that small copy in place with FastBlur using radius. Radius and
 * sampling both feed the disk cache key, equality and the hash, so transformations with the same
 * values share cached results.
 */
package pl.fenrira.core.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class BlurTransformation(private val radius: Int, private val sampling: Int) : BitmapTransformation() {

    /**
     * Any exception from FastBlur becomes null, which transform replaces with a fresh blank
     * bitmap.
     */
    private fun blur(bitmap: Bitmap, radius: Int): Bitmap? {
        return try {
            jp.wasabeef.glide.transformations.internal.FastBlur.blur(bitmap, radius, true)
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * The string must change whenever the output for the same radius and sampling would change, or
     * stale cached blurs get reused.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation.1:${radius}:${sampling}".toByteArray(Key.CHARSET))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Integer division, so sampling must not be zero. For example, 400×300 with sampling 4
        // gives a 100×75 bitmap.
        val scaledWidth = width / sampling
        val scaledHeight = height / sampling
        val bitmap = pool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]

        val canvas = Canvas(bitmap)
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        // The fallback is sized to the requested output, not to the scaled width and height.
        return blur(bitmap, radius) ?: Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BlurTransformation

        if (radius != other.radius) return false
        if (sampling != other.sampling) return false

        return true
    }

    /**
     * Must match equals, so it uses radius and sampling plus a fixed tag.
     */
    override fun hashCode(): Int {
        return org.apache.commons.lang3.builder.HashCodeBuilder().append(radius).append(sampling).append("BlurTransformation.1").toHashCode()
    }

    companion object
}
