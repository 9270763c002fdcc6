package app.menu2

import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

/** A menu: its items in the order they are shown. */
interface Menu2 {
    val items: List<MenuItem2>
}

/** One menu entry; an entry with a non-empty submenu opens it instead of acting. */
interface MenuItem2 {
    val id: Int
    val name: String
    val title: TextProvider?
    val summary: TextProvider?
    val icon: DrawableProvider?
    val submenu: Menu2?
}

/** An entry that acts on a user; its icon is drawn full size. */
interface MenuActionItem : MenuItem2

/** Adds entries and submenus to a menu being built. */
interface MenuBuilder2 {
    fun add(item: MenuItem2)
    fun addSubmenu(name: CharSequence, builderBlock: MenuBuilder.() -> Unit)
}

/** Builds a menu by running the block on a fresh builder. */
fun Menu(builderBlock: MenuBuilder2.() -> Unit): Menu2 = MenuBuilder(0).apply(builderBlock)
