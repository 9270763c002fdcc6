/*
 * Disposable that removes the click listener from its view when it is disposed.
 */
package pl.fenrira.core.extensions

import android.view.View
import pl.fenrira.core.utils.interfaces.Disposable

class ClickListenerDisposable(private val view: View) : Disposable {
    override fun onDispose() {
        view.setOnClickListener(null)
    }
}
