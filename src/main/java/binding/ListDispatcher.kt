package binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.resources.BindingVariables

/** Shows a list in a RecyclerView: each item bound as `item` to the data-binding layout chosen for it; a click goes to onClick. */
class ListDispatcher(
    diffCallback: DiffUtil.ItemCallback<Any>,
    private val getItemLayout: (Any, Int) -> Int,
    private val onClick: ((Any, Int) -> Boolean)?
) : ListAdapter<Any, ListDispatcher.Holder>(diffCallback) {

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int) = getItemLayout(getItem(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.binding.setVariable(BindingVariables.item, item)
        holder.binding.executePendingBindings()
        holder.itemView.setOnClickListener { onClick?.invoke(item, holder.bindingAdapterPosition) }
    }

    /** Replaces the shown list; onDone runs once the new list is applied. */
    fun onItems(items: List<Any>, onDone: () -> Unit) = submitList(items) { onDone() }
}

/** Puts a [ListDispatcher] on this RecyclerView until the owner is destroyed. */
@Suppress("UNCHECKED_CAST")
fun <T : Any> RecyclerView.bindList(
    owner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<T>,
    getItemLayout: (Any, Int) -> Int,
    onClick: ((T, Int) -> Boolean)? = null
): ListDispatcher {
    val dispatcher = ListDispatcher(
        diffCallback as DiffUtil.ItemCallback<Any>, getItemLayout, onClick as ((Any, Int) -> Boolean)?
    )
    adapter = dispatcher
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            adapter = null
        }
    })
    return dispatcher
}
