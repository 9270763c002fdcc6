// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): the view holder of a LastAdapter row, carrying its data binding.
package com.github.nitrico.lastadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    /** The type the row was last created or bound with; its callbacks handle clicks and recycling. */
    internal var type: AbsType<*>? = null

    /** Whether the type's create callback has run (at the row's first bind). */
    internal var created = false
}
