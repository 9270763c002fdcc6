/*
 * Draws one line of text centered in its bounds as a Drawable, using a TextPaint set up once in
 * init. setText stores the text and calls invalidateSelf, which this class overrides to remeasure
 * the intrinsic size before notifying. The intrinsic height is the font's recommended line spacing
 * and does not depend on the text.
 */
package pl.fenrira.core.ui.interfaces

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint

class TextDrawable(text: String, color: Int, textSize: Float, typeface: Typeface?) :
    Drawable() {
    private val paint = TextPaint()
    /**
     * Declared before init, so it already holds "" when init calls setText.
     */
    private var text: CharSequence = ""

    private var intrinsicWidth = 0
    private var intrinsicHeight = 0

    init {
        paint.flags = Paint.ANTI_ALIAS_FLAG
        // Center alignment makes the x passed to drawText the text's horizontal middle.
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setColor(color)
        paint.setTextSize(textSize)
        if (typeface != null) {
            paint.setTypeface(typeface)
        }
        setText(text)
    }

    private fun drawText(canvas: Canvas) {
        val rect = RectF(bounds)
        val countLength = text.length
        // The baseline moves by half of ascent plus descent: ascent -30 and descent 8 give -11, so
        // it sits 11px below center and the glyphs are centered vertically.
        canvas.drawText(
            this.text,
            0,
            countLength,
            rect.centerX(),
            rect.centerY() - (paint.descent() + paint.ascent()) / 2,
            paint
        )
    }

    fun setText(text: CharSequence) {
        this.text = text
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        drawText(canvas)
    }

    override fun getIntrinsicHeight(): Int {
        return intrinsicHeight
    }

    override fun getIntrinsicWidth(): Int {
        return intrinsicWidth
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun invalidateSelf() {
        // Size is recomputed on every invalidation, so it follows setText. Width is the
        // measured text width: 80px of text gives 80.
        intrinsicWidth = paint.measureText(text, 0, text.length).toInt()
        intrinsicHeight = paint.getFontMetricsInt(null)
        super.invalidateSelf()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }
}
