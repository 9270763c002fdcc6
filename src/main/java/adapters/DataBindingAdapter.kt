package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * List adapter for dropdowns (an AutoCompleteTextView's suggestions): each item is bound to the
 * data-binding layout mapped for its class, under the mapped variable. The items are already the
 * answer to the query, so the filter keeps them all.
 */
class DataBindingAdapter(private val items: List<Any>) : BaseAdapter(), Filterable {
    private class Mapping(val layoutId: Int, val variableId: Int)

    private val mappings = LinkedHashMap<Class<*>, Mapping>()

    /** Binds items of the given class (or its subclasses) with layoutId, setting variableId. */
    fun map(type: Class<*>, layoutId: Int, variableId: Int): DataBindingAdapter = apply {
        mappings[type] = Mapping(layoutId, variableId)
    }

    private fun mappingOf(item: Any): Mapping =
        mappings.entries.firstOrNull { it.key.isInstance(item) }?.value
            ?: throw IllegalStateException("No layout mapped for ${item.javaClass.name}")

    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getViewTypeCount() = maxOf(1, mappings.size)

    override fun getItemViewType(position: Int) =
        mappings.values.indexOf(mappingOf(items[position])).coerceAtLeast(0)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = items[position]
        val mapping = mappingOf(item)
        val binding = convertView?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) }
            ?: DataBindingUtil.inflate(LayoutInflater.from(parent.context), mapping.layoutId, parent, false)
        binding.setVariable(mapping.variableId, item)
        binding.executePendingBindings()
        return binding.root
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = items; count = items.size }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) =
            notifyDataSetChanged()

        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? pl.fenrira.core.models.Location2)?.name ?: resultValue?.toString().orEmpty()
    }
}
