/*
 * Glide transformation that fills the output with a blurred, stretched copy of the source image
 * and draws the sharp source, scaled to fit and centred, on top. transform takes the output bitmap
 * from the pool, blurs and scales the source separately, and paints both layers onto a Canvas. The
 * cache key, equals and hashCode all depend on radius, so transformations with the same radius
 * count as the same.
 */
package pl.fenrira.core.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

class BlurCropCenterTransformation(
    private val radius: Float,
) : BitmapTransformation() {

    private fun blur2(src: Bitmap): Bitmap {
        return jp.wasabeef.glide.transformations.internal.FastBlur.blur(
            src,
            radius.roundToInt(),
            false
        )
    }

    // scales src so that it fits inside outWidth x outHeight keeping its aspect ratio
    private fun centerCrop(src: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val srcAspect = src.width * 1f / (src.height * 1f)
        val aspect = outWidth.toFloat() / outHeight.toFloat()
        var width = outWidth
        var height = outHeight
        // With a 400x200 source (aspect 2) and a 300x300 output (aspect 1), the else branch gives
        // height 300 / 2 = 150, so the result is 300x150. A 200x400 source gives width 300 * 0.5 =
        // 150 instead. Both values are truncated by toInt.
        if (aspect > srcAspect) {
            width = (outHeight * srcAspect).toInt()
        } else {
            height = (outWidth / srcAspect).toInt()
        }
        return Bitmap.createScaledBitmap(
            src,
            width,
            height,
            true
        )
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius is mixed into the disk cache key, so images blurred with different radii are
        // cached apart.
        val text = UID + radius
        messageDigest.update(text.toByteArray(Key.CHARSET))

    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val canvasBitmap: Bitmap = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)

        val start = System.currentTimeMillis()
        val blurred: Bitmap = blur2(toTransform)
        val cropped: Bitmap = centerCrop(toTransform, outWidth, outHeight)
        val canvas = Canvas(canvasBitmap)

        // The offsets centre the scaled image; for a 300x150 result in a 300x300 output, left is 0
        // and top is 75.
        val left = (outWidth - cropped.width).toFloat() / 2
        val top = (outHeight - cropped.height).toFloat() / 2
        // The blurred bitmap is scaled to fill the whole output.
        canvas.drawBitmap(blurred, null, Rect(0, 0, outWidth, outHeight), null)
        canvas.drawBitmap(cropped, left, top, null)
        blurred.recycle()
        cropped.recycle()
        val passed = System.currentTimeMillis() - start
        return canvasBitmap
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val transformation = other as BlurCropCenterTransformation
        return radius == transformation.radius
    }

    /**
     * Built from the same radius that equals compares, so equal transformations get equal hash
     * codes.
     */
    override fun hashCode(): Int {
        return org.apache.commons.lang3.builder.HashCodeBuilder()
            .append(radius)
            .append(UID)
            .toHashCode()
    }

    companion object {
        /**
         * Changing this string changes every cache key and hash code this class produces.
         */
        private const val UID = "BlurCropCenterTransformation.1"
    }

}
