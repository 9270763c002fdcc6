/*
 * Manages footer views keyed by unique Long ids and binds the visible ones into the last rows of a
 * RecyclerView. addFooter attaches each Footer to this manager. A footer toggles its own
 * visibility through requestShow or requestHide, which set isShown and fire onShown or onHidden.
 * bindFooter maps an adapter position to a visible footer, counting from the end of the list.
 * FooterViewHolder hosts that footer's view inside a vertical LinearLayout.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewFooterManager {
    interface FooterHost{
        val manager: RecyclerViewFooterManager
    }

    /**
     * The holder is a full-width vertical LinearLayout, and the bound footer view is placed into it.
     */
    class FooterViewHolder(context: Context) : RecyclerView.ViewHolder(LinearLayout(context)) {
        init {
            (itemView as LinearLayout).orientation = LinearLayout.VERTICAL
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        fun bind(footer: Footer): Boolean {
            // W przypadku, gdy dany footer jest już przypisany do innego view holdera
            // należy go najpierw usunąć, aby móc dodać go do obecnego view holdera
            footer.view.parent?.let {
                (it as ViewGroup).removeView(footer.view)
            }
            (itemView as LinearLayout).removeAllViews()

            if (!containsFooter(footer)) {
                ((itemView as LinearLayout).addView(footer.view))
                return true
            }
            return false
        }

        fun containsFooter(footer: Footer): Boolean {
            for (i in 0 until (itemView as ViewGroup).childCount) {
                if (footer.view == (itemView as ViewGroup).getChildAt(i)) return true
            }
            return false
        }
    }

    abstract class Footer(val view: View) {
        /**
         * Stays null until addFooter attaches it, so requestShow and requestHide do nothing before
         * that.
         */
        private var manager: RecyclerViewFooterManager? = null
        var id: Long = 0
        var isShown: Boolean = false

        /**
         * Subclasses may override this; getFooterCount and bindFooter filter by it, while
         * hideFooter and hasVisibleFooter read isShown directly.
         */
        open val isVisible: Boolean
            get() = isShown

        fun attach(manager: RecyclerViewFooterManager) {
            this.manager = manager
        }

        open fun requestShow() {
            manager?.showFooter(id)
        }

        open fun requestHide() {
            manager?.hideFooter(id)
        }

        open fun onShown() {
        }

        open fun onHidden() {
        }
    }

    private val footers: HashMap<Long, Footer> = HashMap()

    fun getFooterCount(): Int {
        return getFooters(true).size
    }

    private fun showFooter(id: Long) {
        val footer = footers[id]
        footer?.apply {
            isShown = true
            onShown()
        }
    }

    private fun hideFooter(id: Long) {
        // The hide is skipped unless some footer, not necessarily this one, is currently shown.
        if (hasVisibleFooter()) {
            footers[id]?.apply {
                isShown = false
                onHidden()
            }
        }
    }

    fun bindFooter(viewHolder: FooterViewHolder, position: Int, itemCount: Int) {
        // Rows are counted backwards: with itemCount 10, position 9 gives footerPosition 0 and
        // position 8 gives 1. Both index the visible list, which follows HashMap iteration order
        // rather than id or insertion order.
        val footerPosition = itemCount - position - 1
        val visibleFooters = getFooters(true)
        if (visibleFooters.size > footerPosition) {
            visibleFooters[footerPosition]?.run(viewHolder::bind)
        }
    }

    fun addFooter(footer: Footer, id: Long) {
        // A duplicate id throws IllegalStateException, and the footer's own id is overwritten to
        // match the key.
        check(!footers.containsKey(id)) { "Footer ID should be unique. $id already exists!" }
        if (footer.id != id) footer.id = id
        footer.attach(this)
        footers[id] = footer
    }

    fun getFooter(id: Long): Footer? {
        return footers[id]
    }

    fun getFooters(visibleOnly: Boolean): List<Footer> {
        return if (visibleOnly) {
            footers.values.filter { it.isVisible }
        } else {
            footers.values.toList()
        }
    }

    fun hasVisibleFooter(): Boolean {
        return footers.any { (_, value) -> value.isShown }
    }
}
