/*
 * Flattens each entry's submenu into normal slots tagged with that entry's id, with one spacer
 * between entries; submenus of 2 and 3 items give N N E N N N.
 */
package app.menu3

import app.menu2.Menu2
import app.menu2.MenuSlot

data object SpreadNavDataFactory : MenuDataFactory {
    override fun buildItems(menu: Menu2): List<MenuSlot> {
        val results = mutableListOf<MenuSlot>()
        menu.items.forEachIndexed { blockIndex, entrance ->
            if (blockIndex > 0) results.add(MenuSlot.EmptySlot)

            // An entry without a submenu adds no slots but still gets its spacer.
            entrance.submenu
                ?.items
                ?.map { MenuSlot.NormalSlot(entrance.id, it) }
                ?.let { results.addAll(it) }
        }

        return results.toList()
    }
}
