/*
 * Turns touches on a TextView into clicks on its ClickableSpans. Each down or up point is mapped
 * into text coordinates, converted to a line and a character offset, and used to find the span
 * there.
 */
package pl.fenrira.core.ui.views

import android.text.Layout
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

internal class ClickableSpanMovementMethod : BaseMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {

                val x = event.x
                val y = event.y
                // Removing the total padding and adding the scroll offset places the point in the
                // layout's own coordinates, which getLineForVertical and getOffsetForHorizontal
                // expect.
                val xInside = x - widget.getTotalPaddingLeft()
                val yInside = y - widget.getTotalPaddingTop()
                val xResolved = xInside + widget.getScrollX()
                val yResolved = yInside + widget.getScrollY()
                val layout: Layout = widget.layout
                val line = layout.getLineForVertical(yResolved.toInt())
                val off = layout.getOffsetForHorizontal(line, xResolved)
                val spans = buffer.getSpans(off, off, ClickableSpan::class.java)
                if (spans.isNotEmpty()) {
                    // The down event over a span is also consumed, so the view keeps getting the
                    // gesture, but only the up event fires the first span's onClick.
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        spans[0].onClick(widget)
                    }
                    true
                } else {

                    // Returning false for touches outside spans, and for moves and cancels, leaves
                    // them to the view's default handling.
                    false
                }
            }
            else -> false
        }
    }
}
