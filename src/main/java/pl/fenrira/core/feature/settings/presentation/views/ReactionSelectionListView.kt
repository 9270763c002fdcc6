/*
 * Shows ReactionItem.DefaultItem entries in a vertical list built on AbsSelectableListView. It
 * inflates item_reaction_type and binds each item to BindingVariables.item. When attached, it pads
 * the first child RecyclerView. A shared DiffUtil callback matches rows by key and rebinds when
 * any other field differs.
 */
package pl.fenrira.core.feature.settings.presentation.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.get
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import com.github.nitrico.lastadapter.Type
import pl.fenrira.core.extensions.addPadding
import pl.fenrira.core.feature.profile.presentation.ReactionItem
import pl.fenrira.core.ui.views.AbsSelectableListView
import app.resources.BindingVariables
import app.resources.LayoutIds

class ReactionSelectionListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AbsSelectableListView<ReactionItem.DefaultItem>(context, attributeSet) {

    override var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)

    override val bindingType: Type<*> = Type<ViewDataBinding>(LayoutIds.item_reaction_type, BindingVariables.item)

    /**
     * Passes 8 straight to addPadding, without the density scaling AccountDeleteListView applies.
     * Child 0 must be a RecyclerView, or the cast throws.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (this[0] as RecyclerView).addPadding(8)
    }

    override val itemCallback: DiffUtil.ItemCallback<ReactionItem.DefaultItem> get() = diffCallback

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ReactionItem.DefaultItem>() {

            override fun areContentsTheSame(oldItem: ReactionItem.DefaultItem, newItem: ReactionItem.DefaultItem): Boolean =
                oldItem == newItem

            // Two items with the same key count as one row. If their other fields differ,
            // areContentsTheSame returns false and that row is rebound in place rather than
            // removed and reinserted.
            override fun areItemsTheSame(oldItem: ReactionItem.DefaultItem, newItem: ReactionItem.DefaultItem): Boolean =
                oldItem.key == newItem.key
        }
    }
}
