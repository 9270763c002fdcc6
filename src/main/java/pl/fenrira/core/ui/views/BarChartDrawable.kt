/*
 * Draws a bar chart of integer values, each bar centred vertically in the bounds and scaled
 * against a fixed maximum of Short.MAX_VALUE. setValues stores the list and requests a redraw, and
 * onBoundsChange copies the bounds that draw reads. setAlpha stores an alpha that draw applies to
 * the bars and to the optional red center line.
 */
package pl.fenrira.core.ui.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class BarChartDrawable(
    private var showCenterLine: Boolean = false,
    private var barColor: Int = Color.GREEN,
    private var barSpacing: Int = 10,
    private var minBarHeight: Int = 0,
    private var barWidth: Int = barSpacing,
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Copy of the last bounds given to onBoundsChange; until they are set, width and height are
     * zero and draw returns without drawing.
     */
    private val bounds = Rect()
    private var maxValue: Short = Short.MAX_VALUE
    private var values: List<Int> = emptyList()
    private var autoFit = true
    private var drawAlpha = 255

    fun setValues(values: List<Int>) {
        this.values = values
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()

        if (width == 0 || height == 0 || values.isEmpty()) return

        // With autoFit, only as many whole bars as fit are drawn, taken from the newest values:
        // width 200, barWidth 10 and barSpacing 10 give 200 / 20 = 10 bars from the end of the
        // list.
        val itemsToDraw = if (autoFit) {
            val averageWidth = barWidth + barSpacing
            (width / averageWidth)
        } else {
            values.size
        }

        val displayValues = values.takeLast(itemsToDraw)

        if (showCenterLine) {
            paint.color = Color.RED
            paint.alpha = drawAlpha
            val centerY = (bounds.top + height / 2).toFloat()
            canvas.drawRect(bounds.left.toFloat(), centerY, bounds.right.toFloat(), centerY + 1, paint)
        }

        // Rysuj słupki

        paint.color = barColor
        // Scales the bar color's own alpha by drawAlpha: 255 and 128 give 128.
        paint.alpha = Color.alpha(barColor) * drawAlpha / 255

        // Heights are relative to maxValue and never fall below minBarHeight: with height 100,
        // value 16384 gives about 50 px, drawn from centerY - 25 to centerY + 25; zero or negative
        // values get minBarHeight.
        fun calculateBarHeight(value: Int): Float {
            val normalized = value.toFloat() / maxValue
            val heightPx = normalized * height
            return heightPx.coerceAtLeast(minBarHeight.toFloat())
        }

        displayValues.takeLast(itemsToDraw).forEachIndexed { index, value ->
            val x = bounds.left + index * (barWidth + barSpacing)
            val barHeight = calculateBarHeight(value)

            val centerY = (bounds.top + height / 2).toFloat()
            val halfBar = barHeight / 2

            canvas.drawRect(
                x.toFloat(),
                centerY - halfBar,
                (x + barWidth).toFloat(),
                centerY + halfBar,
                paint
            )
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        this.bounds.set(bounds)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
