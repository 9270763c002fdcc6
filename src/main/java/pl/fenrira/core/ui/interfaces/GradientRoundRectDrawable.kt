/*
 * Paints a filled rounded-rectangle ring, coloured either with one solid colour or with a
 * top-to-bottom gradient. Each draw rebuilds one EVEN_ODD path from an outer contour and an inset
 * inner contour, so only the band between them is filled. The two public constructors set exactly
 * one of color or colors, and draw relies on that to choose the paint.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

class GradientRoundRectDrawable : Drawable {
    private val paint : Paint
    private val path : Path
    private var rect = RectF()

    private var colors : IntArray? = null
    private var color : Int? = null

    private var strokeWidth : Int = 0
    private var topRadius : Float = 0f
    private var bottomRadius : Float = 0f

    /**
     * Private so that callers must pick the single-colour or the gradient form. At most one of
     * color and colorList is meant to be non-null.
     */
    private constructor(
            @ColorInt color : Int?,
            @ColorInt colorList : IntArray?,
            strokeWidth : Int,
            topRadius : Float,
            bottomRadius : Float
    ) : super() {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        path = Path()
        path.fillType = Path.FillType.EVEN_ODD

        this.colors = colorList
        this.color = color
        this.strokeWidth = strokeWidth
        this.topRadius = topRadius
        this.bottomRadius = bottomRadius
    }


    constructor(
            @ColorInt color : Int,
            strokeWidth : Int,
            topRadius : Float,
            bottomRadius : Float,
    ) : this(color = color, strokeWidth = strokeWidth, topRadius = topRadius, bottomRadius = bottomRadius,
            colorList = null as IntArray?)


    /**
     * The list is copied, so later changes to the caller's array do not change the gradient.
     */
    constructor(
            colorList : IntArray,
            strokeWidth : Int,
            topRadius : Float,
            bottomRadius : Float,
    ) : this(color = null, strokeWidth = strokeWidth, topRadius = topRadius, bottomRadius = bottomRadius,
            colorList = colorList.copyOf()
    ) {
        // The check runs after the delegated constructor. A list with fewer than two colours
        // throws IllegalArgumentException.
        if(colorList.size < 2) { throw IllegalArgumentException("Color list requires more than 1 color") }
    }


    override fun draw(canvas : Canvas) {
        // A zero or negative stroke draws nothing and drops any shader that was set earlier.
        if(strokeWidth <= 0) {
            path.reset()
            paint.shader = null
            return
        }

        // The size comes from the canvas, not from the drawable's bounds.
        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()

        // The gradient runs vertically over the full height and spreads the colours evenly,
        // because positions are null. Without colours, the paint uses the solid color, which the
        // single-colour constructor always sets.
        colors?.let { colors ->
            paint.shader = LinearGradient(0f, 0f,
                    0f, height,
                    colors, null, Shader.TileMode.CLAMP)
        } ?: let {
            paint.shader = null
            paint.color = color!!
        }

        path.reset()
        rect = RectF(0f, 0f, width, height)

        // The outer contour uses topRadius and the inner one uses bottomRadius.
        path.addRoundRect(rect, topRadius, topRadius, Path.Direction.CW)

        // With a 100x40 canvas and a stroke of 4, the inner rect is (4, 4, 96, 36). Under
        // EVEN_ODD, the area inside both contours is left unpainted.
        rect.left += strokeWidth
        rect.top += strokeWidth
        rect.right -= strokeWidth
        rect.bottom -= strokeWidth

        path.addRoundRect(rect, bottomRadius, bottomRadius, Path.Direction.CCW)
        canvas.drawPath(path, paint)
    }

    /**
     * Alpha and colour filter are stored on the paint and take effect on the next draw.
     */
    override fun setAlpha(alpha : Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter : ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() : Int {
        return PixelFormat.TRANSLUCENT
    }

}
