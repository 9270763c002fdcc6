package pl.fenrira.core.adapters.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemsCallback
import app.resources.BindingVariables

/** A row kind of a data-binding list: its layout and what runs after a row of it is bound. */
class ItemType<B : ViewDataBinding>(@LayoutRes val layoutId: Int) {
    private var binder: (B.(Int) -> Unit)? = null

    /** Runs after the row's item is bound, with the row's position. */
    fun onBind(block: B.(Int) -> Unit) {
        binder = block
    }

    internal fun bind(binding: B, position: Int) {
        binder?.invoke(binding, position)
    }
}

fun itemType(@LayoutRes layoutId: Int, buildOptions: ItemType<ViewDataBinding>.() -> Unit = {}): ItemType<ViewDataBinding> =
    ItemType<ViewDataBinding>(layoutId).apply(buildOptions)

/** List adapter: each item is bound as `item` (or `model`) to the layout of the row kind resolved for it. */
class RecyclerAdapter(
    diffCallback: DiffUtil.ItemCallback<Any>,
    private val owner: LifecycleOwner,
    private val resolveType: (Any, Int) -> ItemType<ViewDataBinding>,
) : ListAdapter<Any, RecyclerAdapter.Holder>(diffCallback), ItemsCallback {
    private val types = HashMap<Int, ItemType<ViewDataBinding>>()

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int =
        resolveType(getItem(position), position).also { types[it.layoutId] = it }.layoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        if (!holder.binding.setVariable(BindingVariables.item, item)) {
            holder.binding.setVariable(BindingVariables.model, item)
        }
        holder.binding.lifecycleOwner = owner   // after the item: a started owner binds the row at once
        types[holder.itemViewType]?.bind(holder.binding, position)
        holder.binding.executePendingBindings()
    }

    /** Shows the new list; onDone runs once it is applied. */
    @Suppress("UNCHECKED_CAST")
    override fun onItems(items: List<*>?, onDone: Function0<*>?) {
        submitList(items as List<Any>?) { onDone?.invoke() }
    }
}

/** Puts a [RecyclerAdapter] on this list until the owner is destroyed. */
fun RecyclerView.setupAdapter(
    owner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<Any>,
    resolveType: (Any, Int) -> ItemType<ViewDataBinding>,
): RecyclerAdapter {
    val recyclerAdapter = RecyclerAdapter(diffCallback, owner, resolveType)
    adapter = recyclerAdapter
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            adapter = null
        }
    })
    return recyclerAdapter
}
