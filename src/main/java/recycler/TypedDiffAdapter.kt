package recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources.BindingVariables

/**
 * A list adapter, set on [recyclerView], that binds each item to the data-binding layout given for
 * it (as the row's `item`, or its `pair` where the row shows a pair).
 */
class TypedDiffAdapter<T : Any>(
    recyclerView: RecyclerView,
    private val owner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<T>,
) : ListAdapter<T, TypedDiffAdapter.Holder>(diffCallback) {

    internal var layoutOf: (T, Int) -> Int = { _, _ -> 0 }

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    init {
        recyclerView.adapter = this
    }

    override fun getItemViewType(position: Int): Int = layoutOf(getItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.binding.lifecycleOwner = owner
        if (!holder.binding.setVariable(BindingVariables.item, item)) {
            holder.binding.setVariable(BindingVariables.pair, item)
        }
        holder.binding.executePendingBindings()
    }
}

/** Shows [list], each item in the layout [layoutOf] gives for it and its position. */
fun <T : Any> TypedDiffAdapter<T>.submit(list: List<T>, layoutOf: (T, Int) -> Int) {
    this.layoutOf = layoutOf
    submitList(list)
}
