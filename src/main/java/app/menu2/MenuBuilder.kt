/*
 * Collects items into a mutable list and exposes that same list read-only through items, so later
 * additions show up there. addSubmenu builds the nested menu at once through menu() and wraps it
 * in a MenuGroup.
 */
package app.menu2

import pl.fenrira.core.ui.interfaces.TextMessage
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

open class MenuBuilder(private val menuId: Int) : Menu2, MenuBuilder2 {
    private val itemList: MutableList<MenuItem2> = ArrayList()

    override val items: List<MenuItem2> = itemList

    override fun addSubmenu(name: CharSequence, builderBlock: MenuBuilder.() -> Unit) {
        // groupId is the item count before adding, negated: the first item gets 0, and a group
        // added after three items gets -3, named group--3.
        val group = MenuGroup(
            groupId = -items.size,
            title = TextMessage(name),
            submenu = menu(builderBlock = builderBlock)
        )
        itemList.add(group)
    }

    override fun add(item: MenuItem2) {
        itemList.add(item)
    }

    class MenuGroup(
        private val groupId: Int,
        override val title: TextProvider,
        override val submenu: Menu2
    ) : MenuItem2 {
        override var icon: DrawableProvider? = null
        override var summary: TextProvider? = null
        override val id: Int
            get() = groupId
        override val name: String = "group-${id}"
    }
}
