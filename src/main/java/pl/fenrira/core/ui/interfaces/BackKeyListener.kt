/*
 * Routes a dialog's back-key release to a callback whose result decides whether the event is
 * consumed; all other keys and actions pass through.
 */
package pl.fenrira.core.ui.interfaces

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyListener(
    private val onPressed: () -> Boolean
) : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface, keyCode: Int, keyEvent: KeyEvent): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP -> onPressed.invoke()
            else -> false
        }
    }

}
