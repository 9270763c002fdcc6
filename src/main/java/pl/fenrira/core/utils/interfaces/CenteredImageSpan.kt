/*
 * Draws an image span centred vertically on its text line. getSize makes the line's metrics fit
 * the drawable, and draw moves the canvas so the drawable sits midway between the font's ascent
 * and descent.
 */
package pl.fenrira.core.utils.interfaces

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan

open class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER) {
    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val drawable = drawable
        // Saving before the translate and restoring after it keeps the shift from moving whatever
        // is drawn later on this canvas.
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        var transY = bottom - drawable.bounds.bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fontMetricsInt.descent
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Midpoint of ascent and descent around baseline y, less half the drawable: y=100,
            // ascent -28, descent 8 gives 90, so a 40-pixel drawable starts at 70.
            transY = (y + fontMetricsInt.descent + (y + fontMetricsInt.ascent)) / 2 -
                    drawable.bounds.bottom / 2
        }
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int, end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val rect = drawable.bounds
        if (fm != null) {
            // Spread the line metrics around the drawable's half height, shifted by a quarter of the font height.
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val halfDrHeight = (rect.bottom - rect.top) / 2
            val quarterFontHeight = fontHeight / 4
            val bottom = halfDrHeight - quarterFontHeight
            // Drawable 40 high, font 20 high: half is 20, quarter is 5, so ascent is -25 and
            // descent is 15, giving a line exactly 40 high.
            fm.ascent = -(halfDrHeight + quarterFontHeight)
            fm.top = fm.ascent
            fm.bottom = bottom
            fm.descent = bottom
        }
        // The span's width is the drawable's right edge.
        return rect.right
    }

    companion object
}
