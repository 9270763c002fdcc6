/*
 * Wraps a fixed CharSequence as a TextProvider that returns it unchanged for any Context.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context

class TextMessage(
    private val message: CharSequence,
) : TextProvider {
    override fun getText(context: Context): CharSequence {
        return message
    }

    /**
     * Equality and hash use only the message, so equal Strings give equal providers; other
     * CharSequence types compare by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMessage) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Text(message=$message)"
    }
}
