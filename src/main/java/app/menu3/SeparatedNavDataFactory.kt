/*
 * Turns each menu entry into a normal slot with id 0 followed by a spacer, so two entries give
 * normal, empty, normal, empty.
 */
package app.menu3

import app.menu2.Menu2
import app.menu2.MenuSlot

data object SeparatedNavDataFactory : MenuDataFactory {
    override fun buildItems(menu: Menu2): List<MenuSlot> {
        val results = mutableListOf<MenuSlot>()
        menu.items.forEach { entrance ->
            results.add(MenuSlot.NormalSlot(0, entrance))
            results.add(MenuSlot.EmptySlot)
        }

        return results.toList()
    }
}
