package app.recycler

import android.content.Context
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
    ): ItemsCallback = Adapter(diffCallback as DiffUtil.ItemCallback<Any>, lifecycleOwner, resolveType, onItemClick, null)
        .also { attach(recycler, lifecycleOwner, it) }

    /** A list whose rows all take their layout from [layoutResourceId]; taps are left to the rows. */
    fun <T> createAdapter(
        parent: RecyclerView,
        selectAllOwner: LifecycleOwner,
        selectionKey: DiffUtil.ItemCallback<*>,
        layoutResourceId: (Any, Int) -> Int,
    ): ItemsCallback = create(parent, selectAllOwner, selectionKey, { item, position -> BindingType(layoutResourceId(item, position)) }, { _, _ -> false })

    /** Sets [adapter] on [recycler] until [owner] is destroyed. */
    internal fun attach(recycler: RecyclerView, owner: LifecycleOwner, adapter: RecyclerView.Adapter<*>) {
        recycler.adapter = adapter
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                recycler.adapter = null
            }
        })
    }

    /** Each item is bound as `item` (or `model`, or `data`) to the layout of the row type resolved for it. */
    internal class Adapter(
        diffCallback: DiffUtil.ItemCallback<Any>,
        private val owner: LifecycleOwner,
        private val resolveType: (Any, Int) -> BindingType<ViewDataBinding>,
        private val onItemClick: (Any, Int) -> Boolean,
        private val views: ContainerViews?,
    ) : ListAdapter<Any, ItemViewHolder>(diffCallback), ItemsCallback {
        private val types = HashMap<Int, BindingType<ViewDataBinding>>()

        override fun getItemViewType(position: Int): Int =
            resolveType(getItem(position), position).also { types[it.layoutId] = it }.layoutId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val holder = views?.create(parent, viewType) ?: DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context), viewType, parent, false
            ).let { binding -> ItemViewHolder(null, true, binding.root).apply { setBinding(binding) } }
            holder.itemView.setOnClickListener {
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

        @Suppress("UNCHECKED_CAST")
        override fun onItems(items: List<*>?, onDone: Function0<*>?) {
            submitList(items as List<Any>?) { onDone?.invoke() }
        }
    }
}

/** Row views: the row type's data-binding layout inflated into the container [containers] makes for it. */
class ContainerViews(context: Context, private val containers: ViewFactory) {
    private val inflater = LayoutInflater.from(context)

    fun create(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val container = containers.createView(parent, viewType) as ViewGroup
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, viewType, container, true)
        return ItemViewHolder(null, true, container).apply { setBinding(binding) }
    }
}

/** Row types by item; the second argument is the item's position. */
object AdapterTypes {
    fun interface ItemTypeResolver {
        fun resolve(item: Any, viewType: Int): BindingType<ViewDataBinding>
    }
}

/** Puts a list adapter whose rows [views] builds on this list, like [SelectionAdapterFactory.create]. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.createAdapter(
    owner: LifecycleOwner,
    diffCallback: DiffUtil.ItemCallback<*>,
    resolver: AdapterTypes.ItemTypeResolver,
    views: ContainerViews,
    onItemClick: (Any, Int) -> Boolean,
): ItemsCallback = SelectionAdapterFactory.Adapter(diffCallback as DiffUtil.ItemCallback<Any>, owner, resolver::resolve, onItemClick, views)
    .also { SelectionAdapterFactory.attach(this, owner, it) }

/** Shows [items] and suspends until the list has applied them. */
suspend fun ItemsCallback.onItems(items: List<*>) = suspendCoroutine { onItems(items, ResumeAction(it)) }
