package app.ui.binding2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.resources.BindingVariables

/** A list row showing a section's load state; subclasses set the row up once it is built. */
open class LoadStateViewHolder(parent: ViewGroup, @LayoutRes layout: Int) : BindingViewHolder(parent, layout) {

    override fun onViewHolderReady(viewHolder: BindingViewHolder) = setupViewHolder(viewHolder)

    open fun setupViewHolder(viewHolder: BindingViewHolder) {}

    fun bindState(state: Any?) {
        binding.setVariable(BindingVariables.state, state)
        binding.executePendingBindings()
    }
}
