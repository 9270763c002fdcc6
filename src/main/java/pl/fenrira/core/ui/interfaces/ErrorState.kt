/*
 * Supplies the display text for a failure: the first non-null message found walking from the
 * throwable down its cause chain, or null if none has one. Equality and hashing delegate to the
 * throwable.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context

class ErrorState(
    private val throwable: Throwable
) : TextProvider {

    override fun getText(context: Context): CharSequence? {
        var message = throwable.message
        var cause = throwable.cause
        // A wrapper with a null message whose cause says "timeout" yields "timeout".
        while (cause != null && message == null) {
            message = cause.message
            cause = cause.cause
        }
        return message
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorState) return false

        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        return throwable.hashCode()
    }

    override fun toString(): String {
        return "Error(throwable=$throwable)"
    }
}
