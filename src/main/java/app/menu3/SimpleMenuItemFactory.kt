/*
 * Builds slots from a menu by expanding non-empty groups recursively. Each group can get an
 * optional header slot, and an optional empty divider slot between it and whatever precedes it.
 */
package app.menu3

import app.menu2.MenuBuilder
import app.menu2.Menu2
import app.menu2.MenuSlot

class SimpleMenuItemFactory(
    private val groupHeaders: Boolean,
    private val dividers: Boolean,
) : MenuDataFactory {

    override fun buildItems(menu: Menu2): List<MenuSlot> {
        val list = mutableListOf<MenuSlot>()
        menu.items.forEach { item ->
            if (item is MenuBuilder.MenuGroup) {
                // Empty groups add nothing, neither a divider nor a header.
                if (item.submenu.items.isNotEmpty()) {
                    // No divider goes before a group when nothing precedes it, so the list never
                    // begins with a divider.
                    if (list.isNotEmpty() && dividers) list += MenuSlot.EmptySlot
                    if (groupHeaders) list += MenuSlot.ItemSlot(item.id, item)
                    // Nested groups are built into a fresh list, so they also start without a
                    // divider.
                    val submenuList = buildItems(item.submenu)
                    list += submenuList
                }
            } else {
                list += MenuSlot.NormalSlot(item.id, item)
            }
        }
        return list
    }
}
