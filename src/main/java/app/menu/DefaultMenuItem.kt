/*
 * Immutable value type for one menu entry, implementing MenuItem2.
 */
package app.menu

import app.menu2.Menu2
import app.menu2.MenuItem2
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/**
 * As a data class, equality compares all six fields, submenu included.
 */
data class DefaultMenuItem(
    override val id: Int,
    override val name: String,
    override val title: TextProvider,
    override val summary: TextProvider?,
    override val icon: DrawableProvider?,
    override val submenu: Menu2?
) : MenuItem2
