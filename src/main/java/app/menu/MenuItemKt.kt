/*
 * Adds a DefaultMenuItem to a MenuBuilder2 from plain arguments.
 */
package app.menu

import app.menu2.Menu2
import app.menu2.MenuBuilder2
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/**
 * Omitted ids all default to 0.
 */
fun MenuBuilder2.addMenuItem(
    id: Int = 0,
    name: String,
    contents: TextProvider,
    descriptions: TextProvider? = null,
    ico: DrawableProvider? = null,
    menu: Menu2? = null
) {
    // contents maps to title and descriptions to summary.
    add(DefaultMenuItem(id, name, contents, descriptions, ico, menu))
}
