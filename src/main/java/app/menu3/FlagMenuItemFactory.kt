/*
 * Turns a menu into a flat list of slots: items with submenus are expanded recursively, then empty
 * slots are added as padding according to bit flags. ALL_FLAT overrides every padding flag, and
 * the default BASIC combines GROUP_PAD and PAD_BOTTOM.
 */
package app.menu3

import app.menu2.Menu2
import app.menu2.MenuItem2
import app.menu2.MenuSlot
import pl.fenrira.core.extensions.hasFlag

class FlagMenuItemFactory(
    private val flags: Int = BASIC,
) : MenuDataFactory {

    override fun buildItems(menu: Menu2): List<MenuSlot> {
        val list = mutableListOf<MenuSlot>()

        // unwrap menu (remove groups and add all items from them)
        val flatMenu = flattenMenu(menu)

        if (!hasFlag(ALL_FLAT) && hasFlag(PAD_TOP)) list += MenuSlot.EmptySlot

        // With BASIC and three flattened items, this gives item, empty, item, empty, item, then
        // the bottom empty slot: six slots.
        flatMenu.forEachIndexed { index, item ->
            if (!hasFlag(ALL_FLAT) && index > 0 && hasFlag(GROUP_PAD)) list += MenuSlot.EmptySlot
            list += MenuSlot.NormalSlot(item.id, item)
        }

        if (!hasFlag(ALL_FLAT) && hasFlag(PAD_BOTTOM)) list += MenuSlot.EmptySlot

        return list
    }

    private fun flattenMenu(menu: Menu2): MutableList<MenuItem2> {
        val list = mutableListOf<MenuItem2>()
        menu.items.forEach {
            val groupMenu = it.submenu
            // An item with a submenu is replaced by that submenu's flattened items and is not kept
            // itself.
            val result = groupMenu ?.let { g -> flattenMenu(g) } ?: listOf(it)
            list += result
        }
        return list
    }

    private fun hasFlag(flag: Int): Boolean {
        return hasFlag(flags, flag)
    }

    companion object {
        const val ALL_FLAT = 1

        const val PAD_TOP = 2

        const val GROUP_PAD = 4

        const val PAD_BOTTOM = 8
        const val BASIC = GROUP_PAD or PAD_BOTTOM
    }
}
