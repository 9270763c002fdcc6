/*
 * Removes a given clickable span together with the text it covers, and shares one
 * ClickableSpanMovementMethod instance.
 */
package pl.fenrira.core.ui.views

import android.text.Spannable
import android.text.method.MovementMethod
import android.text.style.ClickableSpan

private val linkMovementMethod: MovementMethod = ClickableSpanMovementMethod()

fun CharSequence.stripClickableSpan(span: Any): CharSequence = removeSpanFromText(span)
fun getLinkMovementMethod(): MovementMethod = linkMovementMethod

private fun CharSequence.removeSpanFromText(span: Any): CharSequence {
    return when (this) {
        is Spannable -> {
            if (this.getSpans(0, length, ClickableSpan::class.java).contains(span)) {
                // Start and end are read before removeSpan, because a detached span has no
                // position; text that is not Spannable or lacks the span is returned unchanged.
                val start = getSpanStart(span)
                val end = getSpanEnd(span)
                removeSpan(span)
                return removeRange(start, end)
            }
            return this
        }
        else -> this
    }
}
