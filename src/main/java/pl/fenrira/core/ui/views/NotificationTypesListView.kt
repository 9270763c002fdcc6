/*
 * Shows NotificationGroup items as a selectable list in rows that wrap, using a flexbox layout
 * manager. It supplies the shared list base with three things: a diff callback, the item layout
 * and the binding variable that receives each item. Before the base class finishes creating an
 * item, it also hands each item binding a mapper built from the context.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Type
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.utils.MapperFactory
import pl.fenrira.core.utils.interfaces.SelectableItem
import app.resources.LayoutIds

class NotificationTypesListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsSelectableListView<NotificationGroup>(context, attrs, defStyleAttr) {

    /**
     * Built once per view and shared by every item binding through BR.mapper.
     */
    private val mapper: SelectableItem<NotificationGroup, String> = MapperFactory.ContextMapper(context)

    override val itemCallback: DiffUtil.ItemCallback<NotificationGroup>
        get() = callback

    /**
     * Items run left to right and wrap onto new lines when a row is full. They are centred both
     * along the row and across it.
     */
    override var layoutManager: RecyclerView.LayoutManager = FlexboxLayoutManager(
        context,
        FlexDirection.ROW
    ).apply {
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.CENTER
        alignItems = AlignItems.CENTER
    }

    /**
     * Each item is bound to the item_filter_notification layout as its BR.data variable.
     */
    override val bindingType = Type<ViewDataBinding>(LayoutIds.item_filter_notification, BR.data)

    override fun onCreateItem(binding: ViewDataBinding, position: Int, currentPosition: Int) {
        // The mapper is set before the call to super, so it is already present when the base class
        // completes the item.
        binding.setVariable(BR.mapper, mapper)
        return super.onCreateItem(binding, position, currentPosition)
    }

    companion object {
        /**
         * Kept in the companion so every instance shares one callback.
         */
        private val callback = object : DiffUtil.ItemCallback<NotificationGroup>() {
            override fun areItemsTheSame(oldItem: NotificationGroup, newItem: NotificationGroup): Boolean {
                // Items match by key. An item that keeps its key but changes other fields counts
                // as an update rather than a removal plus an insertion.
                return oldItem.key == newItem.key
            }

            override fun areContentsTheSame(oldItem: NotificationGroup, newItem: NotificationGroup): Boolean {
                // Content equality relies on NotificationGroup's equals.
                return oldItem == newItem
            }
        }
    }
}
