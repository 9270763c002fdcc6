package app.appbar

import android.view.View

/** A bar that can be shown and hidden, as the Flutter app-bar channel asks. */
interface BaseViewController {
    val view: View
    val isShown: Boolean
    fun show()
    fun hide()
}
