/*
 * Shows a menu as a vertical RecyclerView behind the MenuContract interface. bindMenu stores a
 * render task. Later setters that change the factory, divider or column count post that same task
 * again on the main executor, so nothing renders before a menu is bound. Each render builds slots
 * through the chosen MenuDataFactory into a fresh list and hands it to a ListAdapter, which diffs
 * it against the previous one. attach gives the RecyclerView its layout manager and adapter and
 * adds it to the root, and detach undoes both.
 */
package app.menu3

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FlowItemBinding2
import app.menu2.Menu2
import app.menu2.MenuActionItem
import app.menu2.MenuItem2
import app.menu2.MenuSlot
import app.resources.LayoutIds
import com.github.nitrico.lastadapter.BR
import pl.fenrira.core.extensions.VerticalGapDecor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

class MenuView(context: Context, @LayoutRes private val layoutRes: Int? = null) : MenuContract {

    private var listener: MenuContract.MenuListener? = null
    private var factory: MenuDataFactory? = null
    private val recyclerView = RecyclerView(context)
    private val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    private val adapter = MenuAdapter()
    /**
     * Set through setSelectedIndex and passed as the layout resource when a LayoutHolder is
     * created.
     */
    private var columnCount = 0
    private var items: MutableList<MenuSlot> = mutableListOf()
    /**
     * Guards loadItems against re-entry. While it is true, a render skips rebuilding and resubmits
     * the current list.
     */
    private val loading = AtomicBoolean(false)

    private var background: Drawable? = null

    private var padding = Rect()

    private var attached = false

    private var pendingRender: Runnable? = null

    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun bindMenu(menu: Menu2) {
        pendingRender = Runnable { renderMenu(menu) }
        scheduleRender()
    }

    override fun setFactory(factory: MenuDataFactory) {
        this.factory = factory
        scheduleRender()
    }

    override fun setListener(listener: MenuContract.MenuListener?) {
        this.listener = listener
        // Rebinds every row so the click handlers set in bindItemClick pick up the new listener,
        // or are cleared when it is null.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    override fun setLoading(loading: Boolean) {
        this.loading.set(loading)
    }

    override fun setDivider(drawable: Drawable?, padding: Rect) {
        background = drawable
        this.padding = padding
        scheduleRender()
    }

    override fun attach(root: ViewGroup) {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        root.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        attached = true
    }

    override fun setSelectedIndex(columnCount: Int) {
        this.columnCount = columnCount
        scheduleRender()
    }

    override fun detach(root: ViewGroup) {
        root.removeView(recyclerView)
        recyclerView.layoutManager = null
        recyclerView.adapter = null
        attached = false
    }

    /**
     * Keeps at most one VerticalGapDecor tracked. The same spacing does nothing, a new spacing
     * replaces the old decoration, and zero removes an existing gap decoration without adding
     * another.
     */
    fun setVerticalGap(posDp: Int) {
        itemDecoration?.let {
            if (it is VerticalGapDecor) {
                if (it.spacing == posDp) return
                // spacing changed
                itemDecoration = null
                recyclerView.removeItemDecoration(it)
                // removed for size 0
                if (posDp == 0) return
            } else {
                // not a VerticalGapDecor -- so lets override with VerticalGapDecor
            }
        }
        val decoration = VerticalGapDecor(posDp)
        itemDecoration = decoration
        recyclerView.addItemDecoration(decoration)
    }

    private fun loadItems(menu: Menu2) {
        if (loading.getAndSet(true)) return
        // Without an explicit factory, a SimpleMenuItemFactory without group headers is used, with
        // dividers only when a divider drawable has been set.
        val dataFactory = factory ?: SimpleMenuItemFactory(false, background != null)
        // A new list instance for each load matters, because ListAdapter ignores a submitList call
        // with the list it already holds, so refilling the old list would not update the rows.
        items = mutableListOf()
        val itemsResponse = dataFactory.buildItems(menu)
        itemsResponse.let {
            items.addAll(it)
        }
        loading.set(false)
    }

    private fun renderMenu(menu: Menu2) {
        loadItems(menu)
        adapter.submitList(items)
    }

    fun scheduleRender() {
        // Each call posts another run of the stored task, so several setters in a row render
        // several times.
        pendingRender?.let {
            ContextCompat.getMainExecutor(recyclerView.context).execute(it)
        } ?: return
    }

    companion object {
        private val diffCallback = DiffCallback()

        private const val ITEM_MENU_ITEM = 0
        private const val ITEM_LAYOUT = 1
        private const val ITEM_TITLE = ITEM_MENU_ITEM + 4
        private const val ITEM_BACKGROUND = ITEM_MENU_ITEM + 5
    }

    /**
     * All empty slots count as the same item and normal slots match by their value. Any other
     * pair, including two title slots, never matches, so title rows are always replaced.
     */
    private class DiffCallback : DiffUtil.ItemCallback<MenuSlot>() {
        override fun areItemsTheSame(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            if (oldItem is MenuSlot.EmptySlot && newItem is MenuSlot.EmptySlot) return true
            if (oldItem is MenuSlot.NormalSlot && newItem is MenuSlot.NormalSlot) {
                return oldItem.value == newItem.value
            }
            return false
        }

        /**
         * Only reached for pairs already judged the same item. Normal slots then compare name and
         * groupId.
         */
        override fun areContentsTheSame(oldItem: MenuSlot, newItem: MenuSlot): Boolean {
            if (oldItem is MenuSlot.EmptySlot && newItem is MenuSlot.EmptySlot) return true
            if (oldItem is MenuSlot.NormalSlot && newItem is MenuSlot.NormalSlot) {
                return oldItem.value.name == newItem.value.name && oldItem.groupId == newItem.groupId
            }
            return false
        }
    }

    private abstract class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class BindingHolder(val binding: ViewDataBinding) : BaseHolder(binding.root)

    private class LayoutHolder(parent: ViewGroup, @LayoutRes layoutRes: Int) : BaseHolder(
        LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    )

    private class TextHolder(context: Context) : BaseHolder(AppCompatTextView(context, null, 0)) {
        fun bindText(item: MenuItem2?) {
            val textView = itemView as TextView

            // A null item or title leaves the text null, which clears the row.
            item?.title?.getText(itemView.context).let { text ->
                textView.text = text
            }
        }
    }

    private class BackgroundHolder(context: Context) : BaseHolder(View(context)) {
        fun bindBackground(background: Drawable?, padding: Rect) {
            // The divider drawable is wrapped so the padding from setDivider insets it inside the
            // row's bounds.
            itemView.background = InsetDrawable(background, padding.left, padding.top, padding.right, padding.bottom)
        }
    }

    private inner class MenuAdapter : ListAdapter<MenuSlot, BaseHolder>(diffCallback) {
        private val vbrId = BR.item
        /**
         * Falls back to the default navigation row layout when no layout resource was given to the
         * view.
         */
        private val layout = layoutRes ?: LayoutIds.item_navigation_row

        private val size = 28
        private val iconSize = 24

        /**
         * Normal slots use the data-bound row, title slots a plain text row and empty slots the
         * divider row.
         */
        override fun getItemViewType(position: Int): Int {
            return when (getItem(position)) {
                is MenuSlot.NormalSlot -> ITEM_MENU_ITEM
                is MenuSlot.ItemSlot -> ITEM_TITLE
                is MenuSlot.EmptySlot -> ITEM_BACKGROUND
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
            return when (viewType) {
                ITEM_MENU_ITEM -> BindingHolder(
                    DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false)
                )
                ITEM_LAYOUT -> LayoutHolder(parent, columnCount)
                ITEM_TITLE -> TextHolder(parent.context)
                ITEM_BACKGROUND -> BackgroundHolder(parent.context)
                else -> throw IllegalStateException("Unknown viewType = $viewType")
            }
        }

        override fun onBindViewHolder(holder: BaseHolder, position: Int) {
            when (holder) {
                is BindingHolder -> {
                    // The click handler is bound with the whole slot, while the binding receives
                    // only the menu item, or null for a slot that is not a normal slot.
                    val slotItem = getItem(position)
                    val menuItem = (slotItem as? MenuSlot.NormalSlot)?.value
                    bindItemClick(holder, slotItem)

                    bindMenuItem(holder, menuItem)
                }
                is TextHolder -> {
                    val slotItem = getItem(position)
                    val menuItem = (slotItem as? MenuSlot.ItemSlot)?.value
                    holder.bindText(menuItem)
                }
                is BackgroundHolder -> {
                    holder.bindBackground(background, padding)
                }
            }
        }

        /**
         * Clearing the click listener and unbinding stop a recycled row from acting on, or
         * holding, the item it last showed.
         */
        override fun onViewRecycled(holder: BaseHolder) {
            when (holder) {
                is BindingHolder -> {
                    holder.binding.root.setOnClickListener(null)
                    holder.binding.unbind()
                }
            }
        }

        /**
         * The listener is captured at bind time, so a later setListener only takes effect after
         * rows are rebound.
         */
        private fun bindItemClick(holder: BindingHolder, item: MenuSlot) {
            listener?.let {
                holder.binding.root.setOnClickListener { v ->
                    onItemClick(it, item, v)
                }
            } ?: holder.binding.root.setOnClickListener(null)
        }

        private fun onItemClick(listener: MenuContract.MenuListener, item: MenuSlot, view: View) {
            listener.onStateChanged(item)
        }

        private fun bindMenuItem(
            holder: BindingHolder,
            item: MenuItem2?,
        ) {
            when (val binding = holder.binding) {
                is FlowItemBinding2 -> {
                    applyAvatarPadding(binding.imageView, item)
                }
            }

            // executePendingBindings applies the new item at once, inside this bind call, instead
            // of on the next frame.
            holder.binding.setVariable(vbrId, item)
            holder.binding.executePendingBindings()
        }

        /**
         * Action items show their image edge to edge. Other items get (28 - 24) / 2 = 2 dp on
         * every side, for example 6 px at density 3.
         */
        private fun applyAvatarPadding(view: ImageView, item: MenuItem2?) {
            if (item is MenuActionItem) {
                view.setPadding(0, 0, 0, 0)
            } else {
                // add padding depends on image size
                val padding = (view.context.resources.displayMetrics.density * ((size - iconSize) / 2)).roundToInt()
                view.setPadding(padding, padding, padding, padding)
            }
        }
    }
}
