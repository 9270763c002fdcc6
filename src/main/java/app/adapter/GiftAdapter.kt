/*
 * Shows a list of Gift2 items in a RecyclerView through the ListItemType base, in the same way as
 * the friend list, but reads the RecyclerView and the ListOf from a ListOfBinding2. buildBlock
 * maps Gift2 to its item layout. It does not react to clicks itself: each created row binding gets
 * navigator as its listener, so the row layout decides which Decision to send.
 */
package app.adapter

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ListItemType
import app.databinding.GiftBinding
import app.databinding.ListOfBinding2
import app.decision.Decision
import app.resources.LayoutIds
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Holder
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import pl.fenrira.core.models.Gift2
import pl.fenrira.core.models.ListOf
import pl.fenrira.core.utils.interfaces.ObjectCallback

class GiftAdapter(lifecycleOwner: LifecycleOwner, val edgeSpacing: Int, val spacing: Int, val navigator: ObjectCallback<Decision>) : ListItemType<Gift2>(LayoutIds.item_list_of_gift2, lifecycleOwner, DIFF_CALLBACK, RecyclerView.RecycledViewPool()) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Gift2>() {
            // Matching by id lets DiffUtil keep a gift's row when only its fields change, and
            // comparing with equals decides whether that row must be rebound.
            override fun areContentsTheSame(oldItem: Gift2, newItem: Gift2): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: Gift2, newItem: Gift2): Boolean = oldItem.id == newItem.id
        }
    }

    // First and last items get edgeSpacing on their outer side, every other gap gets spacing
    override val itemDecoration: RecyclerView.() -> Unit
        get() = {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val index = parent.getChildAdapterPosition(view)
                    // For an adapter of 5 items, index 0 gets edgeSpacing left and spacing right,
                    // index 4 gets spacing left and edgeSpacing right, and indexes 1 to 3 get
                    // spacing on both sides.
                    val size = parent.adapter!!.itemCount
                    when (index) {
                        0 -> outRect.left = edgeSpacing
                        else -> outRect.left = spacing
                    }
                    when (index) {
                        size - 1 -> outRect.right = edgeSpacing
                        else -> outRect.right = spacing
                    }
                }
            })
        }

    override val bindBlock: Holder<*>.() -> ListOf<Gift2>
        get() = { (binding as ListOfBinding2).list as ListOf<Gift2> }
    override val createBlock: Holder<*>.() -> RecyclerView
        get() = { (binding as ListOfBinding2).recyclerView }
    override val buildBlock: LastAdapter.() -> Unit
        get() = {
            map(Gift2::class.java, Type<GiftBinding>(LayoutIds.item_feature_gift, BR.item).onCreate {
                // This runs once when a holder is created, not on each bind, so a recycled row
                // keeps the same navigator listener.
                it.binding.setListener(navigator)
            })
        }
}
