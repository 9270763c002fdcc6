/*
 * A BaseAdapter that renders items through data binding. Each item class is mapped to a layout and
 * to the binding variable that receives the item. getView picks the mapping by class, inflates or
 * reuses the row, and sets that variable. Subclasses can bind extra state through onBindingCreated
 * for new rows and onBindBinding for reused ones. They can also pass their own mapping to
 * getBoundView, as AreaCodeAdapter does.
 */
package app.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.KeyedItem

open class SchoolAdapter : BaseAdapter, Filterable, Disposable2 {
    protected val items: List<Any>
    private val viewTypes = HashMap<Class<*>, ViewTypeHolder>()

    constructor(objects: List<Any>) {
        items = objects
    }

    /**
     * An exact class match wins. Otherwise the first mapped supertype found wins, in HashMap
     * order, so with two matching supertypes either may be chosen. An unmapped item throws.
     */
    private fun findViewType(item: Any): ViewTypeHolder = viewTypes[item.javaClass] ?:
        (viewTypes.firstNotNullOfOrNull { (cls, type) -> type.takeIf { cls.isInstance(item) } }
        ?: throw IllegalStateException("Class wasn't defined in this Adapter. Please use map(...,..,.)"))

    protected fun getBoundView(
        position: Int,
        item: Any,
        type: ViewTypeHolder,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // New rows go through onBindingCreated and reused rows through onBindBinding, never both.
        // In either case the item is then set and the bindings run at once, so the row is current
        // before it is returned.
        val (itemView, binding) = if (convertView == null) {
            type.inflate2(parent)
                .also { onBindingCreated(position, it.second) }
        } else {
            // A reused view must carry a data binding, or the !! throws.
            val pair = type.bind(convertView)
            onBindBinding(position, item, pair.second)
            pair
        }
        binding.setVariable(type.getVariableId(), item)
        binding.executePendingBindings()
        return itemView
    }

    fun map2(cls: Class<*>, layoutId: Int, variableId: Int): SchoolAdapter {
        // Mapping a class again replaces its earlier layout and variable.
        viewTypes.put(cls, ViewTypeHolder(layoutId, variableId))
        return this
    }

    protected fun mapType(cls: Class<*>, type: ViewTypeHolder): SchoolAdapter {
        viewTypes.put(cls, type)
        return this
    }

    override fun getFilter(): Filter = ItemFilter()

    protected open fun onBindingCreated(position: Int, binding: ViewDataBinding) {}

    protected open fun onBindBinding(position: Int, item: Any, binding: ViewDataBinding) {}

    override fun onDispose() {
        // After dispose no class is mapped, so getView throws for every item.
        viewTypes.clear()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long {
        // Ids come only from KeyedItem keys of type Long or Int, and only when hasStableIds is
        // true; every other case gives -1.
        if (hasStableIds()) {
            val item = getItem(position)
            when (item) {
                is KeyedItem -> {
                    val key = item.key
                    when (key) {
                        is Long -> return key
                        is Int -> return key.toLong()
                    }
                }
            }
        }
        return -1L
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val item = getItem(position)
        return getBoundView(
            position,
            item,
            findViewType(item),
            convertView,
            parent
        )
    }

    protected class ViewTypeHolder(private val layoutId: Int, private val variableId: Int) {
        fun inflate2(parent: ViewGroup): Pair<View, ViewDataBinding> {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(layoutId, parent, false)
            val binding: ViewDataBinding = DataBindingUtil.bind(view)!!
            return view to binding
        }

        fun bind(view: View): Pair<View, ViewDataBinding> {
            val binding: ViewDataBinding = DataBindingUtil.getBinding(view)!!
            return view to binding
        }

        fun getVariableId() = variableId
    }

    protected inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // Every item is reported, whatever the constraint.
            results.values = items
            results.count = items.size
            return results
        }

        override fun publishResults(
            constraint: CharSequence?,
            results: FilterResults
        ) {
        }
    }
}
