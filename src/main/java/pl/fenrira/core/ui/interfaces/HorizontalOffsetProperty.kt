/*
 * Lets an animator drive a RecyclerView's vertical scroll: get reads the computed vertical offset,
 * and set scrolls by the difference between the requested offset and the last known one.
 */
package pl.fenrira.core.ui.interfaces

import android.util.Property
import androidx.recyclerview.widget.RecyclerView

class HorizontalOffsetProperty : Property<RecyclerView, Int>(Integer.TYPE, "horizontalOffset")
{
    private var lastOffset: Int? = null
    fun getVerticalOffset(view: RecyclerView): Int {
        val newOffset = view.computeVerticalScrollOffset()
        lastOffset = newOffset
        return newOffset
    }

    fun setVerticalOffset(view: RecyclerView, offset: Int) {
        // A set with no prior get reads the current offset first. Example: last 100, requested 160
        // scrolls by 60. The requested value is stored even if the list cannot scroll that far.
        val lastOffset = lastOffset ?: getVerticalOffset(view)
        this.lastOffset = offset
        val diff = offset - lastOffset
        view.scrollBy(0, diff)
    }

    override fun get(recyclerView: RecyclerView): Int {
        return getVerticalOffset(recyclerView)
    }

    override fun set(recyclerView: RecyclerView, offset: Int) {
        setVerticalOffset(recyclerView, offset)
    }
}
