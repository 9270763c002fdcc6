/*
 * Adapts a SaveState to TextProvider. Only a Failure state yields text, namely its message, and
 * every other state yields null without using the context.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import pl.fenrira.core.models.SaveState

data class SaveStateMessage(
        private val state : SaveState
) : TextProvider {

    override fun getText(context : Context): CharSequence? {
        return (state as? SaveState.Failure)?.message
    }

    override fun toString(): String {
        return "State(state=$state)"
    }

}
