package app.recycler

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

/** Row layout with hooks for binding its data. */
open class ItemType(@LayoutRes val layoutId: Int) {

    /**
     * Both hooks do nothing by default, so a type may override only the one it needs.
     */
    open fun bind(position: Int, binding: ViewDataBinding) {
    }

    /**
     * Binding is nullable here, unlike bind.
     */
    open fun bindPartial(position: Int, binding: ViewDataBinding?, selected: Boolean) {
    }
}
