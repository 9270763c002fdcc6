package app.ui.binding2

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import app.resources.BindingVariables
import app.ui.bindings.UserActions

open class ItemViewHolder(parent: ViewGroup, @LayoutRes layout: Int) : BindingViewHolder(parent,layout) {

    /**
     * Sets the item and a new UserActions on every bind, calls binding.executePendingBindings(), and only then runs
     * onBindBinding.
     */
    open fun bind(item: Any?): ViewDataBinding {
        binding.setVariable(BindingVariables.item, item)
        binding.setVariable(BindingVariables.actions, UserActions())
        binding.executePendingBindings()
        onBindBinding(this,binding)
        return binding
    }

    companion object
}
