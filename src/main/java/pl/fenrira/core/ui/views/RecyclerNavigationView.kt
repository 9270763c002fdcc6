/*
 * Shows the items of an inflated menu resource as a vertical list and tracks which item is
 * selected. A PopupMenu serves only to inflate and hold the menu. setMenu copies its items into an
 * observable list, and the internally installed adapter renders that list. A click on a row goes
 * to selectMenuItem, which updates selectedItemId and notifies the registered listeners. Changes
 * to the padding properties swap in a new item decoration and rebind every row.
 */
package pl.fenrira.core.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.res.getResourceIdOrThrow
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import pl.fenrira.core.R.styleable as ReactionStyleIds
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.StableId
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import pl.fenrira.core.ui.interfaces.SelectionTracker
import ui.decoration.EdgeSpacingDecoration

open class RecyclerNavigationView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RecyclerView(context, attrs, defStyleAttr) {
        // Listeners are kept in registration order and are only created on first access. The
        // reselected list is iterated when the already selected item is clicked again.
        private val selectedCallbacks by lazy { ArrayList<NavigationView.OnNavigationItemSelectedListener>(2) }
        private val reselectedCallbacks by lazy { ArrayList<NavigationView.OnNavigationItemReselectedListener>(2) }

        private val menuHelper = PopupMenu(context, this)
        private val selectionManager = SelectionTracker(this)
        // Badge values are keyed by menu item id and read at bind time. An id with no entry binds
        // null to the badge variable.
        private val badges = HashMap<Int, Any?>()

        private val items = ObservableArrayList<MenuItemWrapper>()

        // Used whenever itemCreator is null, so every row then gets the default layout.
        private val defaultItemCreator: (menuItem: MenuItem) -> Type<*> = {
            Type<ViewDataBinding>(LayoutIds.item_navigation_default, BR.model)
        }

        // Invoked on every item type lookup, so the returned Type gets its click and bind handlers
        // attached each time.
        var itemCreator: ((menuItem: MenuItem) -> Type<*>)? = null
        private var paddingDecoration: RecyclerView.ItemDecoration? = null
        // NO_ID is -1L, so both ids start at -1, which means nothing is selected.
        var previousSelectedId: Int = RecyclerView.NO_ID.toInt()
            private set
        var selectedItemId: Int = RecyclerView.NO_ID.toInt()
            set(itemId) {
                // The old selection is cleared before the new one is applied, so at most one id is
                // left selected.
                selectionManager.clearSelection(true)
                if (itemId != RecyclerView.NO_ID.toInt()) {
                    // This is -1 when the id is not among the current items, and that value is
                    // still passed to the tracker.
                    val selectedIndexIfAny = indexOfMenuItem(itemId)
                    selectionManager.select(itemId, selectedIndexIfAny)
                }
                field = itemId
            }

        var itemHorizontalPadding: Int = 0
            set(value) {
                field = value
                // Each assignment rebuilds the decoration. When both paddings come from XML, the
                // decoration is therefore rebuilt twice.
                setupPaddingDecoration(true)
            }

        var itemVerticalPadding: Int = 0
            set(value) {
                field = value
                setupPaddingDecoration(true)
            }

        val menu: Menu
            get() = menuHelper.menu

        init {
            // The order matters: the adapter must exist before applyAttributes, because setMenu
            // fills the items the adapter observes.
            layoutManager = LinearLayoutManager(context)
            // This calls super directly because the overridden setAdapter ignores every adapter
            // passed to it. The true flag goes together with MenuItemWrapper implementing
            // StableId.
            super.setAdapter(
                LastAdapter(items, BR.item, true)
                    .handler(
                        object : TypeHandler {
                            override fun getItemType(
                                item: Any,
                                position: Int,
                            ): AbsType<*> =
                                when (item) {
                                    is MenuItemWrapper -> {
                                        val type = itemCreator?.invoke(item.menuItem) ?: defaultItemCreator(item.menuItem)
                                        // The badge is set again on every bind, so
                                        // notifyDataSetChanged is enough to refresh badges.
                                        type.onClick { selectMenuItem(item.menuItem) }
                                            .onBind {
                                                val binding: ViewDataBinding = it.binding
                                                binding.setVariable(BR.badge, badges[item.menuItem.itemId])
                                            }
                                    }

                                    else -> throw IllegalArgumentException("Unknown type of $item")
                                }
                        },
                    )
                    .into(this),
            )
            applyAttributes(attrs)
            // Called without notify so the decoration exists even when no padding attributes were
            // given.
            setupPaddingDecoration(false)
        }

        // Example: item 5 is selected and the user taps checkable item 7. previousSelectedId
        // becomes 5 and selectedItemId becomes 7. If any listener returns true, selectedItemId is
        // set back to 5. For a non-checkable item the selection stays unchanged, and the restore
        // step simply re-applies it.
        private fun selectMenuItem(menuItem: MenuItem) {
            val isAlreadySelected = selectedItemId == menuItem.itemId

            if (isAlreadySelected) {
                reselectedCallbacks.forEach { it.onNavigationItemReselected(menuItem) }
            } else {
                previousSelectedId = selectedItemId
                if (menuItem.isCheckable) {
                    selectedItemId = menuItem.itemId
                }

                // Every callback is notified; if any of them returns true, the previous selection is restored
                var handled = false
                selectedCallbacks.forEach {
                    if (it.onNavigationItemSelected(menuItem)) {
                        handled = true
                    }
                }
                if (handled) {
                    selectedItemId = previousSelectedId
                }
            }
        }

        // Destructures the data class to get its menuItem. Returns -1 if no item has the id.
        private fun indexOfMenuItem(itemId: Int): Int =
            items.indexOfFirst { (menuItem) -> menuItem.itemId == itemId }

        // A null attrs applies nothing and returns null.
        private fun applyAttributes(attrs: AttributeSet?): TypedArray? =
            attrs?.let {
                context.obtainStyledAttributes(it, ReactionStyleIds.RecyclerNavigationView).apply {
                    val menuResId = ReactionStyleIds.RecyclerNavigationView_menu
                    if (hasValue(menuResId)) {
                        setMenu(getResourceIdOrThrow(menuResId))
                    }

                    val itemVerticalPaddingAttr = ReactionStyleIds.RecyclerNavigationView_itemVerticalPadding
                    if (hasValue(itemVerticalPaddingAttr)) {
                        // The current value is the fallback, although hasValue already guarantees
                        // that a value exists.
                        itemVerticalPadding = getDimensionPixelSize(itemVerticalPaddingAttr, itemVerticalPadding)
                    }

                    val itemHorizontalPaddingAttr = ReactionStyleIds.RecyclerNavigationView_itemHorizontalPadding
                    if (hasValue(itemHorizontalPaddingAttr)) {
                        itemHorizontalPadding = getDimensionPixelSize(itemHorizontalPaddingAttr, itemHorizontalPadding)
                    }

                    recycle()
                }
            }

        // The old decoration is removed first so that repeated calls don't stack offsets.
        private fun setupPaddingDecoration(notify: Boolean) {
            paddingDecoration?.let {
                removeItemDecoration(it)
            }

            paddingDecoration = createPaddingDecoration()
                .also { itemDecoration ->
                    itemDecoration?.let { addItemDecoration(it) }
                }

            if (notify) {
                adapter?.notifyDataSetChanged()
            }
        }

        // Subclasses may return null to have no decoration; setupPaddingDecoration accepts that.
        protected open fun createPaddingDecoration(): RecyclerView.ItemDecoration? =
            EdgeSpacingDecoration(itemHorizontalPadding, itemVerticalPadding)

        fun addSelectedCallback(callback: NavigationView.OnNavigationItemSelectedListener) {
            selectedCallbacks.add(callback)
        }

        // Both the list and the menu are cleared before inflating, so a second call replaces the
        // items instead of appending to them. Each added item notifies the adapter through the
        // observable list.
        fun setMenu(@MenuRes menuRes: Int) {
            val helper = menuHelper
            items.clear()
            helper.menu.clear()
            helper.inflate(menuRes)
            val menu = helper.menu
            (0 until menu.size()).forEach {
                items.add(MenuItemWrapper(menu.getItem(it)))
            }
        }

        @SuppressLint("MissingSuperCall")
        override fun setAdapter(adapter: Adapter<*>?) {
            // The adapter is managed internally; adapters set from outside are ignored
        }

        // The stable id is derived from the menu item id, so item id 42 gives 42L.
        data class MenuItemWrapper(val menuItem: MenuItem, override val stableId: Long = menuItem.itemId.toLong()) : StableId
    }
