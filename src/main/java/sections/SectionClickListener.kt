/*
 * Turns adapter-wide positions from the long-press detector into section callbacks. getSectionItem
 * gives a pair of the owning section and the entry, and the ItemListener is called only when both
 * the pair and the entry are non-null. The position passed on is the flat adapter position, not an
 * index within the section.
 */
package sections

import android.view.View
import pl.fenrira.core.ui.views.RecyclerLongPressDetector

class SectionClickListener(private val sectionAdapter: SectionedRecyclerViewAdapter,
                           private val listener: ItemListener?) : RecyclerLongPressDetector.ItemLongPressListener() {

    interface ItemListener {

        fun onItemClick(section: AbsSection, position: Int, item: Any)

        fun onItemLongClick(section: AbsSection, position: Int, item: Any)
    }

    /**
     * Long presses are ignored by default, so subclasses need only handle clicks.
     */
    abstract class SimpleItemListener : ItemListener {
        override fun onItemLongClick(section: AbsSection, position: Int, item: Any) {}
    }

    /**
     * With no listener set, or with a null entry at the position, the click is dropped without a
     * callback.
     */
    override fun onItemClick(view: View?, position: Int) {
        val item = sectionAdapter.getSectionItem(position)
        if (item != null) {
            val entry = item.second
            if (entry != null) {
                listener?.onItemClick(item.first, position, entry)
            }
        }
    }

    override fun onItemLongPress(view: View?, position: Int) {
        val item = sectionAdapter.getSectionItem(position)
        if (item != null) {
            val entry = item.second
            if (entry != null) {
                listener?.onItemLongClick(item.first, position, entry)
            }
        }
    }
}
