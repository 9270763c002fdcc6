package app.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Builds every row holder from a data-binding inflation, so each layout used here must be a
 * data-binding layout.
 */
class ViewHolderFactory(context: Context) : SelectionRecyclerAdapter.ViewHolderCreator {
    private val inflater = LayoutInflater.from(context)

    override fun createViewHolder(group: ViewGroup?, type: ItemType): ItemViewHolder {
        // Inflate without attaching, then hand the binding to the holder
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, type.layoutId, group, false)
        return BindingViewHolder(binding, type)
    }

    // Holder built on the binding's root view
    class BindingViewHolder(binding: ViewDataBinding, type: ItemType) :
        ItemViewHolder(type, false, binding.root) {
        init {
            // Runs after the superclass constructor, so the holder already wraps binding.root when
            // the binding is stored.
            setBinding(binding)
        }
    }
}
