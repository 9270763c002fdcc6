/*
 * Three slot kinds: an item tagged with a group id, one shared empty slot, and NormalSlot, which
 * also acts as a menu item itself by forwarding to its wrapped value.
 */
package app.menu2

import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider

sealed interface MenuSlot {

    /**
     * There is no equals override, so two ItemSlots are equal only when they are the same
     * instance.
     */
    class ItemSlot(
        private val groupId: Int,
        val value: MenuItem2
    ) : MenuSlot

    object EmptySlot : MenuSlot

    class NormalSlot(
        val groupId: Int,
        val value: MenuItem2
    ) : MenuSlot, MenuItem2 {

        /**
         * Always null, even when the wrapped value has a submenu, so a NormalSlot never reports
         * one.
         */
        override val submenu: Menu2?
            get() = null

        override val icon: DrawableProvider?
            get() = value.icon

        override val title: TextProvider?
            get() = value.title

        override val summary: TextProvider?
            get() = value.summary

        override val id: Int
            get() = value.id

        override val name: String
            get() = value.name

        override fun toString(): String {
            return "Normal(groupId=$groupId, value=$value)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NormalSlot) return false

            if (groupId != other.groupId) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = groupId
            result = 31 * result + value.hashCode()
            return result
        }
    }
}
