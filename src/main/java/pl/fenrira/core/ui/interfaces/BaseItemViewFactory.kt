package pl.fenrira.core.ui.interfaces

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes

/**
 * Builds the item views of [host] from a menu resource, one view per item, found again by item id.
 */
abstract class BaseItemViewFactory<T : ViewGroup>(private val host: T) {
    private val adapter = object : BaseMenuAdapter(host) {
        override fun createItemView(menuItem: MenuItem): View = this@BaseItemViewFactory.createItemView(menuItem)
    }

    fun host(): T = host

    fun menu(): Menu = adapter.menu

    abstract fun createItemView(menuItem: MenuItem): View

    @Suppress("UNCHECKED_CAST")
    fun <V : View> findItemViewById(id: Int): V? = adapter.findMenuItemView(id) as V?

    fun inflateMenu(@MenuRes menuRes: Int) = adapter.inflateMenu(menuRes)
}
