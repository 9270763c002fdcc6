/*
 * Span that forces the given typeface on the paint for both drawing and measuring, so the measured
 * width matches what is drawn.
 */
package pl.fenrira.core.utils.interfaces

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = applyTypeface(paint)

    override fun updateMeasureState(paint: TextPaint) = applyTypeface(paint)

    private fun applyTypeface(paint: TextPaint) {
        paint.typeface = typeface
    }
}
