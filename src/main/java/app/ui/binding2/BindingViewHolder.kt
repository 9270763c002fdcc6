/*
 * RecyclerView view holder backed by a data binding, built either from an existing binding or by
 * inflating a layout into the parent.
 */
package app.ui.binding2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import pl.fenrira.core.extensions.inflateView

abstract class BindingViewHolder : RecyclerView.ViewHolder {
    protected val binding: ViewDataBinding

    constructor(binding: ViewDataBinding) : super(binding.root) {
        this.binding = binding
        // This runs inside the base constructor, before any subclass fields are initialised, so
        // overrides must not read them.
        onViewHolderReady(this)
    }

    /**
     * The !! throws if DataBindingUtil.bind returns null for the inflated view.
     */
    constructor(parent: ViewGroup, @LayoutRes layout: Int) : this(DataBindingUtil.bind<ViewDataBinding>(parent.inflateView(layout))!!)

    open fun onViewHolderReady(viewHolder: BindingViewHolder){

    }

    /**
     * Hook for subclasses after a bind; it does nothing by default.
     */
    open fun onBindBinding(viewHolder: BindingViewHolder,binding: ViewDataBinding) {

    }
}
