/*
 * Describes one section of a sectioned RecyclerView: it owns an ItemAdapter with the section's
 * data, tracks visibility and load state, and creates and binds the rows for header, items,
 * loader, empty view and footer. SectionedRecyclerViewAdapter sizes the section through
 * getItemCount and fills its rows through the create and bind hooks. setLoadState, show and hide
 * only change fields and notify no adapter, so a new row count appears only when the outer adapter
 * asks again.
 */
package sections

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.LayoutIds
import app.ui.binding2.BindingViewHolder
import app.ui.binding2.LoadStateViewHolder
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.interfaces.ObservableArrayList

/**
 * The adapter is exposed as dataAdapter. parameters is kept and read again by isLoaderVisible and
 * isEmptyViewVisible, while orientation, visibility and the header and footer flags are copied
 * once into the fields below.
 */
abstract class AbsSection(
        adapter: ItemAdapter,
        val parameters: SectionParameters
) {

    val dataAdapter: ItemAdapter = adapter

    /**
     * Inner adapter that holds the section's own items; the header and item holders place it into
     * a nested list through setAdapter.
     */
    abstract class ItemAdapter(list: List<Any>? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The field is declared as ArrayList but built as ObservableArrayList, and addObserver,
         * setItems and clearItems cast it back, so it must keep that runtime type.
         */
        val items: ArrayList<Any?> = ObservableArrayList<Any>()

        init {
            if (list != null) {
                items.addAll(list)
            }
        }

        override fun getItemCount() = items.size

        /**
         * Any out-of-range position, negative ones included, returns null instead of throwing.
         */
        open fun getItem(position: Int): Any? = if (position in 0 until items.size) {
            items[position]
        } else null

        fun addObserver(observer: ObservableArrayList.Callback2) {
            (items as ObservableArrayList<Any>).addCallback(observer)
        }

        /**
         * A non-null list goes through replaceWith on the observable list, while null empties it
         * with a plain clear.
         */
        fun setItems(items: List<Any>?) {
            if (items != null) {
                (this.items as ObservableArrayList<Any>).replaceWith(items)
            } else {
                this.items.clear()
            }
        }

        fun clearItems() {
            (items as ObservableArrayList<Any>).clearCallbacks()
        }
    }

    class LoaderViewHolder(parent: ViewGroup, layoutId: Int): LoadStateViewHolder(parent, layoutId) {
        override fun setupViewHolder(viewHolder: BindingViewHolder) {
            RecyclerViewUtils.resetWidthOnAttach(viewHolder)
        }
    }

    enum class LoadState(private val code: Int) {

        IDLE(0),
        LOADING(1),
        SETTLING(2),
        COMPLETED(3)
    }

    private var orientation: Int = parameters.orientation

    var isVisible = parameters.isVisible
    private set

    var state = LoadState.IDLE

    var isHeaderProvided = parameters.isHeaderProvided
    private set

    var isFooterProvided = parameters.isFooterProvided
    private set

    private var sectionAdapter: SectionedRecyclerViewAdapter? = null
    fun setSectionAdapter(adapter: SectionedRecyclerViewAdapter?) {
        this.sectionAdapter = adapter
    }

    fun setLoadState(state: LoadState) {
        this.state = state
    }

    open fun createLoaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            LoaderViewHolder(parent, LayoutIds.section_loader_default)

    open fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? =
            SectionedRecyclerViewAdapter.NestedListViewHolder(parent)

    abstract fun createEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder?

    abstract fun createFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder?

    abstract fun createItemViewHolder(parent: ViewGroup): RecyclerView.ViewHolder?

    open fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {

    }

    open fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {

    }

    open fun onViewDetached(viewHolder: RecyclerView.ViewHolder) {

    }

    open fun bindEmptyViewHolder(viewHolder: RecyclerView.ViewHolder) {}

    open fun bindFooterViewHolder(viewHolder: RecyclerView.ViewHolder) {}

    open fun bindItemViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? SectionedRecyclerViewAdapter.NestedListViewHolder)?.setAdapter(dataAdapter)
    }

    /**
     * Holders that are not a LoadStateViewHolder are left unbound.
     */
    open fun bindLoaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? LoadStateViewHolder)?.bindState(state)
    }

    /**
     * Throws ClassCastException when the holder is not a NestedListViewHolder.
     */
    open fun bindHeaderViewHolder(viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as SectionedRecyclerViewAdapter.NestedListViewHolder).setAdapter(dataAdapter)
    }

    val dataCount: Int
        get() = dataAdapter.itemCount

    private var attached: Boolean = false

    private var headerCount = 0
    private var footerCount = 0

    fun incrementHeaderCount() {
        headerCount++
    }

    fun incrementFooterCount() {
        footerCount++
    }

    val isLoadingState: Boolean
        get() = state == LoadState.LOADING || state == LoadState.SETTLING

    /**
     * The loader row shows only in LOADING or SETTLING, and only if the parameters allow it, so
     * IDLE and COMPLETED never show it.
     */
    fun isLoaderVisible() = isLoadingState && parameters.isLoadingProvided

    val isDataEmpty: Boolean
        get() = this.dataCount == 0

    val isEmptyViewVisible: Boolean
        get() = isDataEmpty && parameters.isEmptyProvided

    /**
     * Gives the rows this section adds to the outer adapter, and zero while it is hidden. The
     * content counts as one row when the empty view shows or the orientation is not vertical;
     * otherwise it is one row per data item. Example: visible, vertical, 5 items, state LOADING,
     * header provided, no footer gives 5 + 1 + 1 = 7.
     */
    fun getItemCount(): Int {
        var itemCount = 0
        if (isVisible) {
            itemCount = if (isEmptyViewVisible || orientation != RecyclerView.VERTICAL) {
                1
            } else {
                dataCount
            }

            if (isLoaderVisible()) {
                itemCount++
            }

            if (isHeaderProvided) {
                itemCount++
            }

            if (isFooterProvided) {
                itemCount++
            }
        }
        return itemCount
    }

    fun show() {
        isVisible = true
    }

    open fun onAttached(adapter: SectionedRecyclerViewAdapter) {
        attached = true
    }

    open fun onDetached(adapter: SectionedRecyclerViewAdapter) {
        attached = false
    }

    fun hide() {
        isVisible = false
    }
}
