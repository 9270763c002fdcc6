/*
 * Sets up each bundle row so that on every bind its ProductBinding goes to SelectionBinder.
 * SelectionBinder marks the row selected when its product id is in the shared selection.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.databinding.ViewDataBinding
import app.databinding.ProductBinding
import pl.fenrira.core.adapters.binding.ItemType
import pl.fenrira.core.utils.interfaces.MultiSelect

internal class BundleItemBuilder(private val selection: MultiSelect<Any?>) : kotlin.jvm.functions.Function1<ItemType<ViewDataBinding>, Unit> {
    override fun invoke(builder: ItemType<ViewDataBinding>) {
        builder.onBind { position -> SelectionBinder(selection)(this as ProductBinding, position) }
    }
}
