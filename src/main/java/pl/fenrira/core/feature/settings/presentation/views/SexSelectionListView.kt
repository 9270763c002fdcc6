/*
 * Shows GenderType choices in a vertical list built on AbsSelectableListView. It inflates
 * item_gender_type and binds each entry to BindingVariables.item. Once attached, the first child
 * RecyclerView gets 8 units of padding. The DiffUtil callback matches rows by key and compares
 * contents by full equality.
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
import app.gender.GenderType
import pl.fenrira.core.extensions.addPadding
import pl.fenrira.core.ui.views.AbsSelectableListView
import app.resources.BindingVariables
import app.resources.LayoutIds

class SexSelectionListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AbsSelectableListView<GenderType>(context, attributeSet) {

    override var layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)

    override val bindingType: Type<*> = Type<ViewDataBinding>(LayoutIds.item_gender_type, BindingVariables.item)

    /**
     * The cast assumes child 0 is a RecyclerView, and the 8 is passed without density scaling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (this[0] as RecyclerView).addPadding(8)
    }

    override val itemCallback: DiffUtil.ItemCallback<GenderType> get() = diffCallback

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<GenderType>() {

            override fun areContentsTheSame(oldItem: GenderType, newItem: GenderType): Boolean =
                oldItem == newItem

            // Items sharing a key are the same row, and a content difference only triggers a
            // rebind of that row.
            override fun areItemsTheSame(oldItem: GenderType, newItem: GenderType): Boolean =
                oldItem.key == newItem.key
        }
    }
}
