package menuitems

import app.menu.DefaultMenuItem
import app.menu2.MenuBuilder2
import pl.fenrira.core.ui.interfaces.TextProvider

/** Adds an option row named [optionId] (the route it opens), labelled [optionLabel], showing its current [optionValue]. */
fun MenuBuilder2.addMenuItem(optionId: String, optionLabel: TextProvider, optionValue: TextProvider? = null) =
    add(DefaultMenuItem(0, optionId, optionLabel, optionValue, null, null))
