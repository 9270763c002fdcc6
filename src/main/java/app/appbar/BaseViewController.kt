package app.appbar

/** A bar that can be shown and hidden, as the Flutter app-bar channel asks. */
interface BaseViewController {
    val isShown: Boolean
    fun show()
    fun hide()
}
