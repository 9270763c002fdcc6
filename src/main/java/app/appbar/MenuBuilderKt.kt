package app.appbar

import app.menu2.Menu
import app.menu2.MenuBuilder2
import pl.fenrira.core.ui.views.NavigationView2

/**
 * Builds a [MenuNavigator] which can navigate through submenus of [Menu2].
 *
 * @receiver the view that initially applies the menu to, and continues to apply all submenus to.
 */
fun NavigationView2.buildMenu(
    builderBlock: MenuBuilder2.() -> NavigationView2.OnItemSelectedListener,
): MenuNavigator {
    // Assigned inside the Menu builder block; reading it before that block runs would throw.
    lateinit var itemSelected: NavigationView2.OnItemSelectedListener
    // Menu is expected to run the block synchronously so itemSelected is set before the navigator
    // is created.
    val built = Menu { itemSelected = builderBlock() }

    return MenuNavigator(this, built, itemSelected)
}
