/*
 * Renders a menu resource as a bar of views in a LinearLayoutCompat, using a PopupMenu only to
 * hold and inflate the Menu. inflateMenu clears and refills that menu, then rebuildMenu replaces
 * every child of root: each item gets a view from the subclass's createItemView and is placed in
 * one container per groupId. Editing the menu through getMenu afterwards does not rebuild the
 * views; only inflateMenu does.
 */
package pl.fenrira.core.ui.interfaces

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu

abstract class MenuBarLayout(
    private val root: LinearLayoutCompat
) {
    private val menuHelper = PopupMenu(root.context, root)

    private fun createGroup(groupId: Int): LinearLayoutCompat {
        val group = LinearLayoutCompat(root.context).apply {
            id = groupId
            orientation = root.orientation
        }
        return group
    }

    private fun findGroup(groupId: Int): LinearLayoutCompat? {
        return root.findViewById(groupId)
    }

    private fun createLayoutParams(group: LinearLayoutCompat): LinearLayoutCompat.LayoutParams {
        // Zero size on the main axis with weight 1 splits space equally: two groups in a
        // horizontal root each get half its width.
        val layoutParams = if (group.orientation == LinearLayoutCompat.HORIZONTAL) {
            LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        }
        layoutParams.weight = 1f
        return layoutParams
    }

    private fun getMenuInflater(): MenuInflater {
        return menuHelper.menuInflater
    }

    fun getViewById(resId: Int): View? {
        return root.findViewById(resId)
    }

    fun getMenu(): Menu {
        return menuHelper.menu
    }

    fun getRoot(): LinearLayoutCompat {
        return root
    }

    private fun rebuildMenu() {
        root.removeAllViews()

        val count = getMenu().size()
        for (i in 0 until count) {
            val menuItem = getMenu().getItem(i)
            val itemView = createItemView(menuItem).apply {
                // The item id becomes the view id, so getViewById(itemId) finds this view.
                id = menuItem.itemId
            }

            // Groups are found by id under root, so items sharing a groupId share one container,
            // in order of first appearance.
            val group = findGroup(menuItem.groupId) ?: createGroup(menuItem.groupId).also {
                root.addView(it, createLayoutParams(it))
            }

            group.addView(itemView, createLayoutParams(root))
        }
    }

    abstract fun createItemView(menuItem: MenuItem): View

    fun inflateMenu(menuRes: Int) {
        getMenu().clear()
        getMenuInflater().inflate(menuRes, getMenu())
        rebuildMenu()
    }
}
