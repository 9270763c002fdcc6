package pl.fenrira.core.ui.interfaces

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder

/**
 * Fills [root] with one view per item of a menu resource; each view is found again by its item id.
 */
@SuppressLint("RestrictedApi")
abstract class BaseMenuAdapter(private val root: ViewGroup) {
    val menu: Menu = MenuBuilder(root.context)

    abstract fun createItemView(menuItem: MenuItem): View

    fun findMenuItemView(id: Int): View? = root.findViewById(id)

    fun inflateMenu(@MenuRes menuRes: Int) {
        menu.clear()
        root.removeAllViews()
        MenuInflater(root.context).inflate(menuRes, menu)
        for (index in 0 until menu.size()) {
            root.addView(createItemView(menu.getItem(index)))
        }
    }
}
