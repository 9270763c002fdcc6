// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): a RecyclerView adapter over a list that inflates a data-binding layout per item
// type, sets the item on the binding's variable and runs the type's callbacks.
package com.github.nitrico.lastadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class LastAdapter @JvmOverloads constructor(
    list: List<Any>,
    /** Binding variable the item is set on when its type names none. */
    private val variable: Int? = null,
    stableIds: Boolean = false,
) : RecyclerView.Adapter<Holder<ViewDataBinding>>() {

    constructor(list: List<Any>, stableIds: Boolean) : this(list, null, stableIds)

    /** The items shown. Callers replace it by reflection under this field name. */
    private var list: List<Any> = list

    private val types = HashMap<Class<*>, AbsType<*>>()
    private var handler: TypeHandler? = null

    /** The type last resolved for each view type (its layout id), used when creating holders. */
    private val viewTypes = HashMap<Int, AbsType<*>>()

    private var attachedCount = 0

    private val listCallback = object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
        override fun onChanged(sender: ObservableList<Any>) = notifyDataSetChanged()

        override fun onItemRangeChanged(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
            notifyItemRangeChanged(positionStart, itemCount)

        override fun onItemRangeInserted(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
            notifyItemRangeInserted(positionStart, itemCount)

        override fun onItemRangeMoved(sender: ObservableList<Any>, fromPosition: Int, toPosition: Int, itemCount: Int) {
            if (itemCount == 1) notifyItemMoved(fromPosition, toPosition) else notifyDataSetChanged()
        }

        override fun onItemRangeRemoved(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
            notifyItemRangeRemoved(positionStart, itemCount)
    }

    init {
        setHasStableIds(stableIds)
    }

    /** Items of exactly [clazz] are shown with [type]. */
    fun map(clazz: Class<*>, type: AbsType<*>): LastAdapter = apply { types[clazz] = type }

    inline fun <reified T : Any> map(type: AbsType<*>): LastAdapter = map(T::class.java, type)

    /** [handler] picks the type of every item; the class map serves where it gives none. */
    fun handler(handler: TypeHandler): LastAdapter = apply { this.handler = handler }

    fun into(recyclerView: RecyclerView): LastAdapter = apply { recyclerView.adapter = this }

    private fun typeAt(position: Int): AbsType<*> {
        val item = list[position]
        return handler?.getItemType(item, position)
            ?: types[item.javaClass]
            ?: throw IllegalStateException("No type for ${item.javaClass.name} at position $position")
    }

    @Suppress("UNCHECKED_CAST")
    private fun callbacks(type: AbsType<*>?): Type<ViewDataBinding>? = type as? Type<ViewDataBinding>

    override fun getItemCount(): Int = list.size

    override fun getItemViewType(position: Int): Int {
        val type = typeAt(position)
        viewTypes[type.layout] = type
        return type.layout
    }

    override fun getItemId(position: Int): Long =
        (list[position] as? StableId)?.stableId ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<ViewDataBinding> {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), viewType, parent, false
        )
        val holder = Holder(binding)
        holder.type = viewTypes[viewType]
        return holder
    }

    /** Puts the type's click handlers on the row; after its first bind, so that they replace any the binding set there. */
    private fun listen(holder: Holder<ViewDataBinding>, type: Type<ViewDataBinding>?) {
        if (type?.clickAction != null) {
            holder.itemView.setOnClickListener { callbacks(holder.type)?.clickAction?.invoke(holder) }
        }
        if (type?.longClickAction != null) {
            holder.itemView.setOnLongClickListener {
                val action = callbacks(holder.type)?.longClickAction
                action?.invoke(holder)
                action != null
            }
        }
    }

    override fun onBindViewHolder(holder: Holder<ViewDataBinding>, position: Int) {
        val type = typeAt(position)
        holder.type = type
        val variableId = type.variable ?: variable
        if (variableId != null) holder.binding.setVariable(variableId, list[position])
        holder.binding.executePendingBindings()
        // A row is "created" at its first bind, once its item is set and bound (its position known)
        if (!holder.created) {
            holder.created = true
            listen(holder, callbacks(type))
            callbacks(type)?.createAction?.invoke(holder)
        }
        callbacks(type)?.bindAction?.invoke(holder)
    }

    override fun onViewRecycled(holder: Holder<ViewDataBinding>) {
        callbacks(holder.type)?.recycleAction?.invoke(holder)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (attachedCount++ == 0) (list as? ObservableList<Any>)?.addOnListChangedCallback(listCallback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (--attachedCount == 0) (list as? ObservableList<Any>)?.removeOnListChangedCallback(listCallback)
    }
}
