/*
 * Shows menu slots as cells in a RecyclerView grid fed by a diffing adapter. bindMenu rebuilds the
 * shared items list through a fixed SimpleMenuItemFactory and submits that list to the adapter.
 * attach wires up the item handler, layout manager and padding, then adds the list to the root. A
 * click on a cell is passed to the current listener. The updating flag is shared by setLoading and
 * rebuildItems, so while it is set, a bind submits the previous items again.
 */
package app.menu3

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.DiffAdapter
import app.menu2.Menu2
import app.menu2.MenuSlot
import app.resources.LayoutIds
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class GridMenuLayout(
    context: Context,
    spanCount: Int,
) : MenuContract {

    private val recyclerView: RecyclerView = RecyclerView(context)
    private val layoutManager: GridLayoutManager = GridLayoutManager(context, spanCount)

    private var listener: MenuContract.MenuListener? = null
    /**
     * Only NormalSlot pairs can match: two items count as the same when their values are equal,
     * and as unchanged when their ids are equal. Any EmptySlot compares unequal to everything.
     */
    private val itemCallback = object : DiffUtil.ItemCallback<MenuSlot>() {
        override fun areItemsTheSame(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            return sameValue(oldItem, newItem)
        }

        override fun areContentsTheSame(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            return sameGroup(oldItem, newItem)
        }

        private fun sameValue(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            return oldItem is MenuSlot.NormalSlot && newItem is MenuSlot.NormalSlot && oldItem.value == newItem.value
        }

        private fun sameGroup(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            return oldItem is MenuSlot.NormalSlot && newItem is MenuSlot.NormalSlot && oldItem.id == newItem.id
        }

    }
    private val adapter = DiffAdapter(BR.item, itemCallback)

    private val items = mutableListOf<MenuSlot>()
    private val updating = AtomicBoolean(false)
    private val factory: MenuDataFactory = SimpleMenuItemFactory(false, false)

    private fun rebuildItems(menu: Menu2) {
        // getAndSet tests and claims the flag in one step. A rebuild that starts while another is
        // running, or while setLoading(true) holds the flag, returns at once and leaves items
        // untouched.
        if (updating.getAndSet(true)) return

        items.clear()
        val fresh = factory.buildItems(menu)
        items.addAll(fresh)
        updating.set(false)
    }

    override fun bindMenu(menu: Menu2) {
        rebuildItems(menu)
        adapter.submitItems(items)
    }

    override fun setFactory(factory: MenuDataFactory) {
    }

    override fun setListener(listener: MenuContract.MenuListener?) {
        this@GridMenuLayout.listener = listener
    }

    override fun setLoading(busy: Boolean) {
        updating.set(busy)
    }

    override fun setDivider(drawable: Drawable?, padding: Rect) {
    }

    override fun attach(root: ViewGroup) {
        adapter.lastAdapter
            .handler(object : TypeHandler {
                // Only NormalSlot rows have a cell type. Any other slot makes error() throw
                // IllegalStateException when the adapter asks for its type, so factory output that
                // contains spacers fails at bind time.
                override fun getItemType(item: Any, position: Int): AbsType<*> {
                    if (item is MenuSlot.NormalSlot) return Type<ViewDataBinding>(LayoutIds.item_navigation_cell, BR.item).onClick { listener?.onStateChanged(item) }

                    error("Not supported $item")
                }
            })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter.lastAdapter
        // Adds 24dp of horizontal padding, for example 48px on each side at density 2, and keeps
        // the existing top and bottom padding. FlexMenuLayout subtracts this padding when sizing
        // its cells.
        recyclerView.apply { setPadding((root.resources.displayMetrics.density * 24).roundToInt(), paddingTop, (root.resources.displayMetrics.density * 24).roundToInt(), paddingBottom) }
        // -1 is MATCH_PARENT for both width and height.
        root.addView(recyclerView, -1, -1)
    }

    override fun setSelectedIndex(index: Int) {

    }

    override fun detach(root: ViewGroup) {
        root.removeView(recyclerView)
    }

    companion object
}
