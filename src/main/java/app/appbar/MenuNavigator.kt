package app.appbar

import app.menu2.Menu2
import app.menu2.MenuItem2
import app.resources.DrawableRes
import pl.fenrira.core.ui.interfaces.BackPressedDispatcher
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.interfaces.ObserverList
import pl.fenrira.core.utils.interfaces.lazyValue

/**
 * A class that can be used to inflate a [Menu2] and let the user navigate through its submenus.
 *
 * This class itself implements two callbacks that can be attached to [NavigationView2]:
 * [NavigationView2.OnItemSelectedListener] and [BackPressedDispatcher.OnBackPressedCallback].
 *
 * You can customize the way the menu is shown by calling the [addListener] method.
 */
class MenuNavigator(
        private val view: NavigationView2,
        menu: Menu2,
        private val listener: NavigationView2.OnItemSelectedListener,
) : NavigationView2.OnItemSelectedListener,
        BackPressedDispatcher.OnBackPressedCallback {

    // forwards every change to all added selection listeners
    private val mListener: ObserverList<SelectionListener> by lazyValue {
        // Calls to the default dispatcher fan out onChanged to every observer added through
        // addListener.
        SelectionListener { parent, current, itemName ->
            forEachObserver { onChanged(parent, current, itemName) }
        }
    }

    /**
     * Never empty: it starts with the root node and popItem keeps at least that one entry.
     */
    private val backStack: MutableList<Node>

    /**
     * Initializes the navigator using the [view], [menu] as the initial menu and
     * the [listener] to notify when an item is clicked.
     */
    init {
        // The root node has no parent and no display name, which makes the first listener apply
        // the top-level menu preset.
        backStack = mutableListOf(Node(parent = null, value = menu, displayName = null))

        // A null parent marks the root menu; any other level is shown as a submenu with a divider.
        addListener { parent, current, title ->
            if (parent == null) {
                NavigationView2.setMenuWithoutIcon(view, current)
            } else {
                NavigationView2.setMenuWithResourceIcon(view, DrawableRes.list_divider, current)
            }
        }
    }

    /**
     * Dispatches this call to the [listener] passed in the constructor.
     */
    final override fun onItemSelected(item: MenuItem2): Boolean {
        return listener.onItemSelected(item)
    }

    /**
     * Goes back to the previous menu, if there is one.
     */
    final override fun handleBackPress(): Boolean {
        return popItem()
    }

    /**
     * If [item's submenu is null or empty][MenuItem2.submenu], calls the
     * [listener's][listener] method.
     *
     * Otherwise, opens the [MenuItem2.submenu].
     */
    final override fun onItemReselected(item: MenuItem2) {
        // Items with a non-empty submenu open it and are not forwarded to the listener.
        if (pushItem(item)) return

        listener.onItemReselected(item)
    }

    private fun notifyListeners(parent: Menu2?, value: Menu2, displayName: CharSequence?) {
        mListener.createDefault().onChanged(parent, value, displayName)
    }

    /**
     * Adds a listener that can customize the navigator view.
     */
    fun addListener(listener: SelectionListener) {
        mListener.addObserver(listener)

        // A newly added listener is immediately told the current level so it starts in sync with
        // the back stack.
        with(backStack.last()) {
            listener.onChanged(parent, value, displayName)
        }
    }

    private fun pushItem(item: MenuItem2): Boolean {
        val submenu = item.submenu
        if (submenu == null || submenu.items.isEmpty()) {
            return false
        }

        // The parent stored is the menu currently shown, so each node remembers the level it was
        // opened from.
        val parent = backStack.lastOrNull()?.value

        val nodeTitle = item.title?.getText(view.context)
        val node = Node(parent = parent, value = submenu, displayName = nodeTitle)
        backStack.add(node)

        with(node) { notifyListeners(parent, value, displayName) }

        return true
    }

    private fun popItem(): Boolean {
        // Returning false at the root lets the back press be handled elsewhere.
        if (backStack.size <= 1) {
            return false
        }

        backStack.removeAt(backStack.lastIndex)

        // After popping, listeners are told to redraw the level that is now on top.
        with(backStack.last()) { notifyListeners(parent, value, displayName) }

        return true
    }

    private data class Node(
            val parent: Menu2?,
            val value: Menu2,
            val displayName: CharSequence?,
    )

    /** Listener that should change the view of the navigator. */
    fun interface SelectionListener {
        fun onChanged(parentMenu: Menu2?, childMenu: Menu2, itemName: CharSequence?)
    }
}
