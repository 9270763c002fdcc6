/*
 * Fills a path built from current bounds with one color or a horizontal linear gradient. setColors
 * stores the color array and sets the paint's solid color from the first entry, so an empty array
 * throws there. Each draw resets shapePath, rebuilds it through buildPath and the companion's
 * curve builder, and sets a shader only when there is more than one color. The outline is a plain
 * rounded rectangle, not the drawn curve.
 */
package pl.fenrira.core.ui.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import kotlin.math.abs
import kotlin.math.cbrt
import kotlin.math.min

/*
* Drawable filled with a solid color or a horizontal gradient, shaped as a superellipse
* (|x|^3 + |y|^3 = r^3) that is stretched into a pill when the bounds are not square
* */

class GradientAstroidDrawable(colors:IntArray) : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    private val shapePath = Path()

    private var colors = intArrayOf(Color.TRANSPARENT)

    init {
        setColors(colors)
    }


    private fun buildPath(): Path {
        val path = Path()
        // The radius is half the shorter side, so each curve copy is a square as tall or as wide
        // as the shorter side.
        val radius = min(bounds.width(), bounds.height()).toFloat() / 2
        val r = radius
        val astroidPath = buildAstroidPath(0, 0, radius.toInt())
        path.addPath(astroidPath)
        if (bounds.width() != bounds.height()) {
            // The second copy is shifted to the far end of the longer side. For bounds 200x100 the
            // radius is 50, so the copies sit at x 0..100 and 100..200.
            path.addPath(astroidPath,bounds.width() - r * 2, bounds.height() - r * 2)
            if (bounds.width() > bounds.height()) {
                // The rectangle joins the centres of the two copies; for 200x100 it covers x
                // 50..150 over the full height.
                path.addRect(r, 0f, bounds.width() - r, bounds.height().toFloat(), Path.Direction.CCW)
            } else {
                path.addRect(0f, r, bounds.width().toFloat(), bounds.height() - r, Path.Direction.CCW)
            }
        }
        path.close()
        return path
    }


    fun setColors(value: IntArray) {
        this.colors = value
        fillPaint.color = value.first()
    }

    override fun draw(canvas: Canvas) {
        shapePath.reset()
        shapePath.addPath(buildPath())
        if (this.colors.size > 1) {
            // The gradient runs from x 0 to the bounds width with evenly spaced colors, and CLAMP
            // repeats the edge colors beyond that.
            fillPaint.shader = LinearGradient(0f, 0f, bounds.width().toFloat(), 0f, this.colors, null, Shader.TileMode.CLAMP)
        } else {
            fillPaint.shader = null
        }
        canvas.drawPath(shapePath, fillPaint)
    }

    override fun getOutline(outline: Outline) {
        // The corner radius is 0.75 of half the shorter side, e.g. 37.5 for a shorter side of 100.
        outline.setRoundRect(0, 0, bounds.width(), bounds.height(), min(bounds.width(),bounds.height()).toFloat() / 2 * 0.75F)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object AstroidFactory {
        /**
         * Traces |x|^3 + |y|^3 = r^3 at each integer x from -r to r on the positive-y side, then
         * back on the negative-y side, and closes the path. Then it shifts everything by r plus
         * the offset, so the shape's box starts at the offset. For r = 2, x = 0 gives y = 2 and x
         * = ±2 gives y = 0.
         */
        private fun buildAstroidPath(offsetX: Int, offsetY: Int, width: Int): Path {
            val power = width
            val radius = width
            val cs = (radius * radius).toDouble() * radius

            val partialPath = Path().apply {
                moveTo(-radius.toFloat(), 0f)
                var x = -power
                while (x <= power) {
                    val y = cbrt(cs - abs(x * x * x)).toFloat()
                    lineTo(x.toFloat(), y)
                    x++
                }
                x = power
                while (x >= -power) {
                    val y = -cbrt(cs - abs(x * x * x)).toFloat()
                    lineTo(x.toFloat(), y)
                    x--
                }

                close()
            }
            val matrix = Matrix()
            matrix.postTranslate((radius + offsetX).toFloat(), (radius + offsetY).toFloat())
            partialPath.transform(matrix)

            return partialPath
        }
    }

}
