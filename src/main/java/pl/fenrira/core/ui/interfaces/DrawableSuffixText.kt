/*
 * Builds a spanned string of the message followed by one inline image per drawable resource id.
 * Equality compares the message and the id list, so providers built from the same inputs compare
 * equal.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import pl.fenrira.core.utils.interfaces.CenteredImageSpan

/**
 * Provide text with drawables at the end of it.
 */
class DrawableSuffixText(
    private val message: CharSequence?,
    private val ids: List<Int>
) : TextProvider {

    override fun getText(context: Context): CharSequence? {
        return buildSpannedString {
            append(message)
            ids.forEach {
                // A non-breaking space stops a line wrap between the text and the icon, or between
                // icons.
                append("\u00A0")
                // The span draws using the drawable's bounds, so they are set to its intrinsic
                // size; a null drawable throws here.
                val drawable = ContextCompat.getDrawable(context, it)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
                // The "+" is only a placeholder character that the image span replaces when drawn.
                inSpans(CenteredImageSpan(drawable)) { append("+") }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableSuffixText) return false

        if (message != other.message) return false
        if (ids != other.ids) return false

        return true
    }

    override fun hashCode(): Int {
        var result = message?.hashCode() ?: 0
        result = 31 * result + ids.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextDrawableEnd(message=$message, ids=$ids)"
    }
}
