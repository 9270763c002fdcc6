/*
 * Builds an ItemType whose bind and bindPartial call lambdas. Each setter stores a lambda on one
 * ConfigurableItemType and returns the builder for chaining. build returns that same instance, so
 * setters called after build still change the built type.
 */
package app.recycler

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding

class ItemTypeBuilder(@LayoutRes layoutId: Int) {
    private val type = ConfigurableItemType(layoutId)

    fun setBinder(block: (ViewDataBinding, position: Int) -> Unit) = apply { type.setBinder(block) }
    fun setPartialBinder(block: (ViewDataBinding?, position: Int, selected: Boolean) -> Unit) = apply { type.setPartialBinder(block) }
    fun build(): ItemType = type
    private class ConfigurableItemType(
        @LayoutRes layoutId: Int,
        private var partialBinder: ((ViewDataBinding?, Int, Boolean) -> Unit)? = null,
        private var binder: ((ViewDataBinding, Int) -> Unit)? = null,
        private var extraBinder: ((ViewDataBinding, Int) -> Unit)? = null,
    ) : ItemType(layoutId) {
        /**
         * With no binder set, binding is a no-op.
         */
        override fun bind(position: Int, binding: ViewDataBinding) {
            binder?.invoke(binding, position)
        }

        /**
         * The binding is nullable here, so the partial binder must handle null.
         */
        override fun bindPartial(position: Int, binding: ViewDataBinding?, selected: Boolean) {
            partialBinder?.invoke(binding, position, selected)
        }

        fun setBinder(block: (ViewDataBinding, position: Int) -> Unit) {
            binder = block
        }

        fun setPartialBinder(block: (ViewDataBinding?, position: Int, selected: Boolean) -> Unit) {
            partialBinder = block
        }

    }

}
