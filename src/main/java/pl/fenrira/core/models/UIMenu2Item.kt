/*
 * Wraps a menu item with an optional tag and an active flag, keyed by the item's id.
 */
package pl.fenrira.core.models

import android.view.MenuItem

import com.github.nitrico.lastadapter.StableId

open class UIMenu2Item<out T>(val item: MenuItem, val tag: T? = null) : StableId {
    open val itemId: Int get() = item.itemId
    override val stableId: Long get() = itemId.toLong()
    var isActive = false
}
