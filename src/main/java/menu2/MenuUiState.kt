/*
 * Immutable UI state for a menu screen: a loading flag, chat target, icon, title, two descriptions
 * and menu items, all empty by default.
 */
package menu2

import app.menu2.ChatTarget
import app.menu2.Menu2
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

data class MenuUiState(
    val isLoading: Boolean = false,
    val type: ChatTarget? = null,
    val ico: DrawableProvider? = null,
    val title: TextProvider? = null,
    val description1: TextProvider? = null,
    val description2: TextProvider? = null,
    val items: Menu2? = null
)
