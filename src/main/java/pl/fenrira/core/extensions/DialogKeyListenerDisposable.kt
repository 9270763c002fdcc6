/*
 * Clears the dialog's key listener when disposed, removing whatever key handling was installed on
 * it.
 */
package pl.fenrira.core.extensions

import android.app.Dialog
import pl.fenrira.core.utils.interfaces.Disposable

class DialogKeyListenerDisposable(private val dialog: Dialog) : Disposable {
	override fun onDispose() {
		dialog.setOnKeyListener(null)
	}
}
