package app.recycler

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
import kotlin.coroutines.suspendCoroutine
import pl.fenrira.core.adapters.binding.ItemType as BindingType

/**
 * Puts a data-binding list adapter on a list whose rows are [ItemViewHolder]s; a tap on a row goes
 * to onItemClick, which returns false when it leaves the tap unhandled.
 */
object SelectionAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    fun create(
        recycler: RecyclerView,
        lifecycleOwner: LifecycleOwner,
        diffCallback: DiffUtil.ItemCallback<*>,
        resolveType: (Any, Int) -> BindingType<ViewDataBinding>,
        onItemClick: (Any, Int) -> Boolean,
    ): ItemsCallback {
        val adapter = Adapter(diffCallback as DiffUtil.ItemCallback<Any>, lifecycleOwner, resolveType, onItemClick)
        recycler.adapter = adapter
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                recycler.adapter = null
            }
        })
        return adapter
    }

    private class Adapter(
        diffCallback: DiffUtil.ItemCallback<Any>,
        private val owner: LifecycleOwner,
        private val resolveType: (Any, Int) -> BindingType<ViewDataBinding>,
        private val onItemClick: (Any, Int) -> Boolean,
    ) : ListAdapter<Any, ItemViewHolder>(diffCallback), ItemsCallback {
        private val types = HashMap<Int, BindingType<ViewDataBinding>>()

        override fun getItemViewType(position: Int): Int =
            resolveType(getItem(position), position).also { types[it.layoutId] = it }.layoutId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
            val holder = ItemViewHolder(null, true, binding.root)
            holder.setBinding(binding)
            binding.root.setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position), position)
            }
            return holder
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = getItem(position)
            val binding = holder.binding ?: return
            holder.item = item
            binding.lifecycleOwner = owner
            if (!binding.setVariable(BindingVariables.item, item) && !binding.setVariable(BindingVariables.model, item)) {
                binding.setVariable(BindingVariables.data, item)
            }
            types[holder.itemViewType]?.bind(binding, position)
            binding.executePendingBindings()
        }

        override fun onItems(items: List<*>?, onDone: Function0<*>?) {
            submitList(items as List<Any>?) { onDone?.invoke() }
        }
    }
}

/** Shows [items] and suspends until the list has applied them. */
suspend fun ItemsCallback.onItems(items: List<*>) = suspendCoroutine { onItems(items, ResumeAction(it)) }
