package app.recycler

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** A list row: its [type], its data-binding and the item last bound to it. */
open class ItemViewHolder(val type: ItemType?, val selectable: Boolean, view: View) : RecyclerView.ViewHolder(view) {
    private var boundBinding: ViewDataBinding? = null

    val binding: ViewDataBinding? get() = boundBinding

    var item: Any? = null

    fun setBinding(binding: ViewDataBinding) {
        boundBinding = binding
    }
}
