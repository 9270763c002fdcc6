package menu

import app.menu.addMenuItem as addDefaultItem
import app.menu2.MenuBuilder2
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/** Adds a leaf entry named [itemId] (the route it opens), titled [title], with an optional [glyph]. */
fun MenuBuilder2.addMenuItem(itemId: String, title: TextProvider, glyph: DrawableProvider? = null) =
    addDefaultItem(name = itemId, contents = title, ico = glyph)
