/*
 * Shows a list of Friend2 items in a RecyclerView hosted by the ListItemType base, which gets the
 * layout id, lifecycle owner, diff callback and a new RecycledViewPool. The base is given lambdas:
 * createBlock and bindBlock read the RecyclerView and the ListOf from a RecyclerListBinding,
 * buildBlock maps Friend2 to its item layout, and itemDecoration sets the gaps. A click on an item
 * sends navigator a Participants decision with the whole data list and the clicked friend.
 */
package app.adapter

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.appbar.ListItemType
import app.databinding.FriendBinding
import app.databinding.RecyclerListBinding
import app.decision.Decision
import app.resources.LayoutIds
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Holder
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import pl.fenrira.core.models.Friend2
import pl.fenrira.core.models.ListOf
import pl.fenrira.core.utils.interfaces.ObjectCallback

class FriendAdapter(lifecycleOwner: LifecycleOwner, val edgeSpacing: Int, val spacing: Int, val navigator: ObjectCallback<Decision>, private val data: List<Friend2>) : ListItemType<Friend2>(LayoutIds.item_list_of_friend2, lifecycleOwner, DIFF_CALLBACK, RecyclerView.RecycledViewPool()) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Friend2>() {
            // Items are matched by id and their contents by equals, so a friend whose fields
            // change but whose id stays the same is treated as a change to an existing item, not a
            // removal and an insert.
            override fun areContentsTheSame(oldItem: Friend2, newItem: Friend2): Boolean = oldItem == newItem
            override fun areItemsTheSame(oldItem: Friend2, newItem: Friend2): Boolean = oldItem.id == newItem.id
        }
    }

    // First and last items get edgeSpacing on their outer side, every other gap gets spacing
    override val itemDecoration: RecyclerView.() -> Unit
        get() = {
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val index = parent.getChildAdapterPosition(view)
                    // Each of two neighbouring items adds spacing on its side, so the gap between
                    // them is 2 × spacing. With size 3, item 0 gets edgeSpacing on the left and
                    // spacing on the right, and item 2 gets spacing on the left and edgeSpacing on
                    // the right. A lone item gets edgeSpacing on both sides.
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

    override val bindBlock: Holder<*>.() -> ListOf<Friend2>
        get() = { (binding as RecyclerListBinding).listOf as ListOf<Friend2> }
    override val createBlock: Holder<*>.() -> RecyclerView
        get() = { (binding as RecyclerListBinding).recyclerView }
    override val buildBlock: LastAdapter.() -> Unit
        get() = {
            map(Friend2::class.java, Type<FriendBinding>(LayoutIds.item_feature_friend, BR.item).onClick {
                navigator.accept(Decision.Notice.Participants(data, it.binding.friend))
            })
        }
}
