/*
 * A singleton no-op Button callback, usable wherever a (Button) -> Unit is required.
 */
package pl.fenrira.core.extensions

import android.widget.Button

object EmptyButtonAction: (@JvmSuppressWildcards Button) -> Unit {
    override fun invoke(button: Button) = ignoreButton(button)
    private fun ignoreButton(button: Button) {}
}
