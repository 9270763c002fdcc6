/*
 * Resolves a touch point to item details for recyclerview-selection. The child view under the
 * touch gives a LastAdapter Holder, which is wrapped in a RecyclerItemEvent that reads position,
 * key and hotspot from that holder and this detector.
 */
package pl.fenrira.core.extensions

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.Holder
import pl.fenrira.core.utils.interfaces.Disposable

class RecyclerItemGestureDetector(
        recyclerView: RecyclerView,
        val consumeAll: Boolean,
        val keySelector: (Any) -> Any?) : ItemDetailsLookup<Any>(), Disposable {

    private var recyclerView: RecyclerView? = recyclerView

    /**
     * Yields null once disposed, when no child lies under the touch, or when the child's holder is
     * not a Holder.
     */
    override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Any>? {
        return recyclerView?.findChildViewUnder(e.x, e.y)?.let { child ->
            recyclerView?.findContainingViewHolder(child) as? Holder<*>
        }?.let {
            RecyclerItemEvent(it, this)
        }
    }

    override fun onDispose() {
        recyclerView = null
    }

    class RecyclerItemEvent(
            private val holder: Holder<*>,
            private val detector: RecyclerItemGestureDetector
    ) : ItemDetailsLookup.ItemDetails<Any>() {


        override fun getPosition(): Int {
            return holder.bindingAdapterPosition
        }

        override fun getSelectionKey(): Any? {
            return detector.keySelector.invoke(holder.binding)
        }

        override fun inSelectionHotspot(e: MotionEvent): Boolean {
            // With consumeAll, every touch on an item counts as a selection hotspot; otherwise the
            // library default decides.
            return if (!detector.consumeAll) {
                return super.inSelectionHotspot(e)
            } else return true
        }
    }


}
