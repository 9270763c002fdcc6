/*
 * Draws a rectangle with four independent corner radii as a stroked ring around a filled interior,
 * and supplies a matching outline for shadows and clipping. onBoundsChange copies the bounds into
 * rect and clears the cached outline. draw and getOutline both build their shapes from rect, so
 * nothing meaningful is drawn before bounds are set.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build

class RoundedBorderDrawable(
        private val fillColor : Int,
        private val strokeWidth : Int,
        private val strokeColor : Int,
        radiusTopLeft : Int,
        radiusTopRight : Int,
        radiusBottomRight : Int,
        radiusBottomLeft : Int
) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    /**
     * Eight values, an x and y radius per corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects.
     */
    private val radii : FloatArray = floatArrayOf(
            radiusTopLeft.toFloat(), radiusTopLeft.toFloat(),
            radiusTopRight.toFloat(), radiusTopRight.toFloat(),
            radiusBottomRight.toFloat(), radiusBottomRight.toFloat(),
            radiusBottomLeft.toFloat(), radiusBottomLeft.toFloat()
    )

    private val rect : RectF = RectF()

    private var cachedOutline : Outline? = null

    override fun draw(canvas : Canvas) {
        fillPaint.color = fillColor
        strokePaint.color = strokeColor

        path.reset()
        // The outer contour goes clockwise and the inner one counter-clockwise, so the stroke covers
        // only the ring between them.
        path.addRoundRect(rect, radii, Path.Direction.CW)

        val inner = RectF(rect)
        inner.left += strokeWidth
        inner.top += strokeWidth
        inner.right -= strokeWidth
        inner.bottom -= strokeWidth

        // Inner corners shrink by the stroke width and stop at 0, so a radius of 10 with a stroke
        // of 4 becomes 6, and a radius of 3 becomes 0.
        val innerRadii = radii
                .map { r -> (r-strokeWidth).coerceAtLeast(0f) }
                .toFloatArray()

        path.addRoundRect(inner, innerRadii, Path.Direction.CCW)
        canvas.drawPath(path, strokePaint)

        // A second pass draws the inner shape with the fill paint.
        path.reset()
        path.addRoundRect(inner, innerRadii, Path.Direction.CW)
        canvas.drawPath(path, fillPaint)
    }

    /**
     * The outline covers the full rect but uses the reduced radii. It is built once and reused
     * until onBoundsChange clears it.
     */
    override fun getOutline(outline : Outline) {
        val cached = cachedOutline
        if(cached == null) {
            val path = Path()
            val innerMostRadii = radii
                    .map { i -> (i-strokeWidth).coerceAtLeast(0f) }
                    .toFloatArray()
            path.addRoundRect(RectF(rect), innerMostRadii, Path.Direction.CCW)
            // From API 30 any path is accepted. Earlier versions need a convex path, which a
            // single rounded rect is.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                 outline.setPath(path)
            } else {
                 outline.setConvexPath(path)
            }
            // A copy is cached, so later changes the caller makes to the passed outline do not
            // alter the cache.
            cachedOutline = Outline(outline)
        } else {
            outline.set(cached)
        }
    }

    override fun onBoundsChange(bounds : Rect) {
        cachedOutline = null
        super.onBoundsChange(bounds)
        rect.set(bounds)
    }

    /**
     * Only the fill paint takes the alpha and the colour filter. The stroke keeps strokeColor as
     * it is.
     */
    override fun setAlpha(alpha : Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter : ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    override fun getOpacity() : Int {
        return PixelFormat.TRANSLUCENT
    }

}
