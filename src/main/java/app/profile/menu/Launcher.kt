package app.profile.menu

import pl.fenrira.core.ui.interfaces.TextProvider

/** Opens the registered menu for the given target, with an optional description over it. */
interface Launcher {
    fun dispatch(value: Any?, description: TextProvider?)
}
